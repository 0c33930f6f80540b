/*
 * Lets the user pick videos from the device's media store, up to a maximum count, in a
 * three-column grid that can be narrowed to one folder. A cursor loader queries external video
 * entries newest first. onLoadFinished turns the rows into Video objects, builds the folder list
 * with a leading all-videos entry, and restores selections from the path list passed in. Tapping a
 * cell toggles it in both the selected list and the path list, and the done button returns that
 * path list as the result. mAllImages holds every loaded video and mShowingImages holds the
 * filtered list the adapter draws from, so filtering goes through showPhotos to keep the adapter
 * in step.
 */
package com.bratetix.commonapp.widget.activity.multipick;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import lib.recyclerview.GridLayoutManager;
import lib.util.ScreenUtil;
import lib.util.TimeUtil;

public class MultiVideoPickActivity extends BaseTitleActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Columns read for each row: index 0 is the file path, 1 the display name, 2 the add time used
     * for sorting and 3 the row id. The loader and cursor code address them by these indexes, so
     * reordering the array changes what each read returns.
     */
    private final String[] IMAGE_PROJECTION = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media._ID};
    private ImageView iv_back;
    private TextView tv_ok;
    private TextView tv_folder;
    private TextView tv_time;
    private MyRecyclerView rv_photos;

    /**
     * Once a row has loaded, index 0 is the all-videos entry. Later entries are one per parent
     * directory, in the order the rows first reach them.
     */
    private ArrayList<VFolder> mFolders;
    private ArrayList<Video> mAllImages;
    private ArrayList<Video> mShowingImages;
    private VideoAdapter mPAdapter;
    /**
     * Click listeners cached by adapter position. Each holds a Video, so the cache is cleared
     * whenever the shown list is rebuilt; otherwise a position would keep pointing at its old
     * video.
     */
    private HashMap<Integer, VideoClickListener> mUserInfoListeners;
    private VideoFolderPopup mFolderPop;
    /**
     * Selected videos in the order they were chosen. The list is created lazily, and null counts
     * as zero selected.
     */
    private ArrayList<Video> mSelectedImages;
    private int maxCount = 9;
    /**
     * Restored selections keyed by their index in mDefaults, so they can be added back in the
     * caller's order after the cursor pass.
     */
    private HashMap<Integer, Video> mSelectedMaps;

    /**
     * Paths returned as the result. The list starts from the VIDEOS extra and each toggle edits it
     * in place.
     */
    private ArrayList<String> mImages;
    private View bottomview;
    /**
     * Set to the same list object as mImages, so paths added or removed by toggles are also seen
     * through this field.
     */
    private ArrayList<String> mDefaults;


    /**
     * Loader ids: LOAD_ALL queries every video, and LOAD_CATEGORY queries only those whose path
     * contains the "path" argument.
     */
    private static final int LOAD_ALL = 0;
    private static final int LOAD_CATEGORY = 1;
    /**
     * Localised label of the all-videos entry. It also serves as that entry's path, which
     * showPhotos compares against.
     */
    private String allPicTxt;


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_multivideopick);
    }

    @Override
    protected void onGetIntent(Intent it) {
        maxCount = it.getIntExtra("COUNT", maxCount);
        mImages = it.getStringArrayListExtra("VIDEOS");

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        allPicTxt = getResources().getString(R.string.MultiPick_txt_5);
        // Must run before the loader starts, because onLoadFinished reads mDefaults to mark videos
        // as selected.
        setDefaults(mImages);
        // Creates the lists and the adapter before initLoader, since the load callback writes into
        // them.
        initPhotoList();
        tv_time.setVisibility(View.INVISIBLE);//默认不显示
        getSupportLoaderManager().initLoader(LOAD_ALL, null, this);
    }


    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_folder = (TextView) findViewById(R.id.tv_folder);
        tv_time = (TextView) findViewById(R.id.tv_time);
        rv_photos = (MyRecyclerView) findViewById(R.id.rv_photos);
        bottomview = findViewById(R.id.bottomview);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        tv_folder.setOnClickListener(this);

        // The date label appears only while the grid scrolls and tracks the first visible cell.
        // The bottom view appears near the end of the list.
        rv_photos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    tv_time.setVisibility(View.INVISIBLE);
                } else {
                    tv_time.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (tv_time.getVisibility() == View.VISIBLE) {
                    int first = rv_photos.getFirstVisiblePosition();
                    // Indexes mShowingImages, since that is the list the adapter shows.
                    Video video = mShowingImages.get(first);
                    // Video.time holds milliseconds, converted from the media store's seconds in
                    // onLoadFinished.
                    tv_time.setText(TimeUtil.format(video.time, "yyyy-MM-dd"));
                }

                // Shown once the last visible position reaches the last four items; with 30
                // videos, that is position 26 or later.
                if (rv_photos.getLastVisiblePosition() >= mShowingImages.size() - 4) {
                    bottomview.setVisibility(View.VISIBLE);
                } else {
                    bottomview.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_folder) {
            showFolders();
        } else if (id == R.id.tv_ok) {
            Intent intent = new Intent();
            // Returns the path list as edited by the toggles, under the same VIDEOS key it was
            // read from.
            intent.putExtra("VIDEOS", mImages);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Both queries sort by add time, newest first.
        if (id == LOAD_ALL) {
            return new CursorLoader(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION, null, null, IMAGE_PROJECTION[2] + " DESC");
        } else if (id == LOAD_CATEGORY) {
            // Matches any path containing the given text, so a folder path also matches its
            // subfolders. args must be non-null and carry a "path" string.
            return new CursorLoader(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION,
                    IMAGE_PROJECTION[0] + " like ?",
                    new String[]{"%" + args.getString("path") + "%"}, IMAGE_PROJECTION[2] + " DESC");
        }
        // Unknown ids get no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null or empty cursor leaves the lists untouched; only the done and folder labels are
        // refreshed below.
        if (cursor != null && cursor.getCount() > 0) {
            // Cleared so that a repeated load does not duplicate videos.
            mAllImages.clear();
            cursor.moveToFirst();
            do {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));

                File file = new File(path);
                if (!file.exists()) {
                    // In a do-while, continue jumps to the moveToNext condition, so rows whose
                    // file is gone are skipped without ending the loop.
                    continue;
                }

                String name = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                long addTime = cursor.getLong(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                // The media store's add time is in seconds, and multiplying by 1000 gives the
                // milliseconds the date label expects.
                Video video = new Video(path, name, addTime * 1000);
                mAllImages.add(video);

                // For each position in mDefaults that holds this video's path, marks the video
                // selected and remembers it under that position.
                if (mDefaults != null && mDefaults.size() != 0) {
                    for (int i = 0; i < mDefaults.size(); i++) {
                        if (mDefaults.get(i).equals(video.path)) {
                            video.selected = true;
                            mSelectedMaps.put(i, video);
                        }
                    }
                }

                File parentName = file.getParentFile();

                // The first kept row creates the all-videos entry, with itself as cover. Each
                // later row bumps that entry's count, so the count ends equal to the number of
                // kept videos.
                if (mFolders.size() == 0) {
                    VFolder ftop = new VFolder();
                    ftop.path = ftop.name = allPicTxt;
                    ftop.cover = video;
                    ftop.isselected = true;
                    ftop.count = 1;
                    mFolders.add(ftop);
                } else {
                    mFolders.get(0).count++;
                }

                // A probe holding only the parent path. contains and indexOf find an existing
                // entry through VFolder's equality. A match only gains a count, while a new entry
                // takes this video as cover, which is the newest in its folder given the sort
                // order.
                VFolder folder = new VFolder();
                folder.path = parentName.getAbsolutePath();
                if (mFolders.contains(folder)) {
                    mFolders.get(mFolders.indexOf(folder)).count++;
                } else {
                    folder.name = parentName.getName();
                    folder.cover = video;
                    folder.isselected = false;
                    mFolders.add(folder);
                }
            } while (cursor.moveToNext());

            // Adds restored selections in mDefaults order, so the selection order matches the
            // caller's list.
            if (mDefaults != null && mDefaults.size() != 0) {
                for (int i = 0; i < mDefaults.size(); i++) {
                    Video video = mSelectedMaps.get(i);
                    addSelected(video);
                }
            }
            mShowingImages.clear();
            // Listeners are keyed by position, so they are dropped before the shown list changes.
            clearItemListener();
            mShowingImages.addAll(mAllImages);//默认显示所有。
            mPAdapter.notifyDataSetChanged();
        }
        // The label shows selected over maximum, for example 2/9, and is set even when the cursor
        // was empty.
        tv_ok.setText("完成(" + getSelectedCount() + "/" + maxCount + ")");
        if (mFolders != null && mFolders.size() != 0) {
            // Puts the folder label back on the all-videos entry.
            tv_folder.setText(mFolders.get(0).name);
            mFolders.get(0).isselected = true;
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }


    @Override
    protected void onDestroy() {
        if (mFolderPop != null) {
            // Drops cached listeners, which hold references to folders and videos.
            mFolderPop.clearListeners();
        }
        clearItemListener();
        super.onDestroy();
    }


    /**
     * mShowingImages is handed to the adapter, so it is only ever cleared and refilled here, never
     * replaced.
     */
    private void initPhotoList() {
        mFolders = new ArrayList<>();
        mAllImages = new ArrayList<>();
        mShowingImages = new ArrayList<>();
        mSelectedMaps = new HashMap<>();

        mPAdapter = new VideoAdapter(this, mShowingImages);
        // Three columns. bindVideoHolder sizes each cell to a third of the screen width so the
        // cells come out square.
        rv_photos.setLayoutManager(new GridLayoutManager(this, 3));
        rv_photos.setAdapter(mPAdapter);
    }

    private void showPhotos(VFolder f) {
        showPhotos(f.path);
    }

    /**
     * Filters by a substring of each video path, in the same way as the LOAD_CATEGORY query. The
     * all-videos label shows everything.
     */
    private void showPhotos(String path) {
        mShowingImages.clear();
        clearItemListener();
        if (path.equals(allPicTxt)) {
            mShowingImages.addAll(mAllImages);
        } else {
            for (Video video : mAllImages) {
                if (video.path.contains(path)) {
                    mShowingImages.add(video);
                }
            }
        }
        mPAdapter.notifyDataSetChanged();
    }

    private ArrayList<VFolder> getFolders() {
        return mFolders;
    }


    /**
     * Ignores a video already in the list, so restoring and toggling cannot add it twice.
     */
    private void addSelected(Video picture) {
        if (mSelectedImages == null) {
            mSelectedImages = new ArrayList<>();
        }
        if (mSelectedImages.contains(picture)) {
            return;
        }
        mSelectedImages.add(picture);
    }

    private void removeSelected(Video picture) {
        if (mSelectedImages == null) {
            return;
        }
        if (mSelectedImages.contains(picture)) {
            mSelectedImages.remove(picture);
        }
    }

    private int getSelectedCount() {
        if (mSelectedImages == null) {
            return 0;
        }
        return mSelectedImages.size();
    }

    private void setDefaults(ArrayList<String> defaults) {
        mDefaults = defaults;
    }

    /**
     * Does nothing until at least one video has loaded. The popup is built once and given mFolders
     * itself, so the isselected flags changed here appear in its rows.
     */
    private void showFolders() {
        if (mFolders == null || mFolders.size() == 0) {
            return;
        }
        if (mFolderPop == null) {
            mFolderPop = new VideoFolderPopup(this);
            mFolderPop.setFolders(mFolders);
            mFolderPop.setListener(new VideoFolderPopup.VideoFolderListener() {
                @Override
                public void onFolderSelected(VFolder folder) {
                    // Only the tapped folder keeps the selected mark; the popup refreshes its rows
                    // after this listener returns.
                    for (VFolder f : mFolders) {
                        f.isselected = false;
                    }
                    folder.isselected = true;
                    showPhotos(folder);
                    tv_folder.setText(folder.name);
                }
            });
        }
        // The height is 40 dp per folder, capped at seven rows: 3 folders give 120 dp and 10
        // folders give 280 dp.
        int foldersize = mFolders.size();
        int maxsize = 7;
        if (foldersize > maxsize) {
            foldersize = maxsize;
        }
        int dp40 = foldersize * 40;
        int popHeight = ScreenUtil.dpToPx(dp40, this);
        mFolderPop.setPopHeight(popHeight);
        // A negative vertical offset equal to the popup height plus the anchor's height, which
        // lifts the popup relative to the folder label.
        int yoff = -(popHeight + tv_folder.getHeight());
        mFolderPop.showAsDropDownWithOffset(tv_folder, 0, yoff);
    }


    /**
     * Returns the listener cached for a position, or creates one for the given video. A cached
     * listener keeps its first video, so the cache must be cleared whenever positions are
     * reassigned.
     */
    private VideoClickListener addItemListener(int pos, Video picture) {
        if (mUserInfoListeners == null) {
            mUserInfoListeners = new HashMap<>();
        }
        VideoClickListener listener = mUserInfoListeners.get(pos);
        if (listener == null) {
            listener = new VideoClickListener(picture);
            mUserInfoListeners.put(pos, listener);
        }
        return listener;
    }

    private void clearItemListener() {
        if (mUserInfoListeners != null) {
            mUserInfoListeners.clear();
        }
    }

    /**
     * Draws mShowingImages through the hooks overridden from BaseAdapter.
     */
    private class VideoAdapter extends BaseAdapter {

        public VideoAdapter(Context context, ArrayList<Video> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_multipick_grid, parent, false);
            return item;
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return createVideoHolder(parent, itemView, viewType);
        }

        protected VideoViewHolder createVideoHolder(ViewGroup parent, View itemView, int viewType) {
            return new VideoViewHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindVideoHolder((VideoViewHolder) holder, position);
        }


        protected void bindVideoHolder(VideoViewHolder holder, int position) {
            Video picture = (Video) getItem(position);
            // The cell height is a third of the screen width, matching the width of each column in
            // the three-column grid.
            holder.itemView.getLayoutParams().height = ScreenUtil.getDisplayMetrics(getContext()).widthPixels / 3;
            Glide.with(getContext())
                    .load(picture.path)
                    .override(200, 200)
                    .fitCenter()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(holder.photoView);

            // Both the check image and the translucent overlay follow video.selected.
            if (picture.selected) {
                holder.switchView.setImageBitmap(BitmapCache.getInstance(getApplication()).getBitmap(R.drawable.multi_check_on));
                holder.transparentView.setVisibility(View.VISIBLE);
            } else {
                holder.switchView.setImageBitmap(BitmapCache.getInstance(getApplication()).getBitmap(R.drawable.multi_check_no));
                holder.transparentView.setVisibility(View.GONE);
            }

            // The thumbnail and the check area share one listener, which accepts clicks from
            // either id.
            holder.photoView.setOnClickListener(addItemListener(position, picture));
            holder.checkLayout.setOnClickListener(addItemListener(position, picture));
        }


    }


    private class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;
        public ImageView switchView;
        public RelativeLayout checkLayout;
        public View transparentView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            switchView = (ImageView) itemView.findViewById(R.id.iv_switch);
            checkLayout = (RelativeLayout) itemView.findViewById(R.id.checkRL);
            transparentView = itemView.findViewById(R.id.v_trans);
        }
    }

    /**
     * Holds the Video for one cell and toggles its selection in the flag, the selected list and
     * the result paths together.
     */
    private class VideoClickListener implements View.OnClickListener {

        private Video video;

        public VideoClickListener(Video picture) {
            this.video = picture;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.checkRL || id == R.id.iv_photo) {
                if (video.selected) {
                    video.selected = false;
                    removeSelected(video);
                    mImages.remove(video.path);
                    tv_ok.setText("完成(" + getSelectedCount() + "/" + maxCount + ")");
                } else {
                    // At the limit, taps on unselected videos are ignored, while deselecting still
                    // works.
                    if (getSelectedCount() >= maxCount) {
                        return;
                    }
                    video.selected = true;
                    addSelected(video);
                    mImages.add(video.path);
                    tv_ok.setText("完成(" + getSelectedCount() + "/" + maxCount + ")");
                }
                // A full refresh so that the toggled cell's check mark and overlay are redrawn.
                mPAdapter.notifyDataSetChanged();
            }
        }


    }


}
