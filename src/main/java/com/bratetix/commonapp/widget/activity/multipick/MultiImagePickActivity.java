/*
 * Lets the user pick up to a maximum number of device images and hands back their file paths. A
 * media-store query, sorted newest first, fills one list of all images and a list of folders whose
 * first entry is an "all pictures" item. The grid shows a filtered copy of that list, and the
 * folder popup changes the filter. Click listeners toggle an Image's selected flag and keep the
 * selected-image list and the path list from the intent in step. The OK button returns that path
 * list.
 */
package com.bratetix.commonapp.widget.activity.multipick;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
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

/**
 * 多图选择页面
 */
public class MultiImagePickActivity extends BaseTitleActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader ids passed to initLoader and checked in onCreateLoader.
     */
    private static final int LOAD_ALL = 0;
    private static final int LOAD_CATEGORY = 1;
    private TextView tv_ok;
    private TextView tv_folder;
    private TextView tv_time;
    private MyRecyclerView rv_photos;
    private View bottomview;
    private String allPicTxt;

    private MultiImagePickActivity.PhotoAdapter mPAdapter; // 数据适配器
    /**
     * Created lazily by addSelected, so null means nothing has been selected yet.
     */
    private ArrayList<Image> mSelectedImages; // 选择的图片容器
    /**
     * Maps an index in mDefaults to the loaded Image whose path matches it, so defaults can be
     * added to the selection in their original order.
     */
    private HashMap<Integer, Image> mSelectedMaps;
    private ArrayList<Image> mShowingImages; // 显示的图片容器
    private ArrayList<PFolder> mFolders; // 所有的相册容器
    private ArrayList<Image> mAllImages;

    private PhotoFolderPopup mFolderPop;
    private ArrayList<String> mDefaults; // 默认选择的图片的路径list

    /**
     * Code elsewhere reads these columns by index (0 path, 1 name, 2 date added), so the order
     * here must not change.
     */
    private final String[] IMAGE_PROJECTION = { // 查询图片需要的数据列
            Media.DATA, // 图片的真实路径
            Media.DISPLAY_NAME, // 图片的显示名称
            Media.DATE_ADDED,
            Media._ID };

    /**
     * Per-position cache of click listeners, so a rebind reuses a listener instead of creating
     * one.
     */
    private HashMap<Integer, MultiImagePickActivity.PhotoClickListener> mUserInfoListeners;
    private ImageView iv_back;
    /**
     * Upper limit on selections; the COUNT intent extra overrides it.
     */
    private int maxCount = 9;
    /**
     * Paths passed in as PICS; clicks edit this list in place and it is returned as the result.
     */
    private ArrayList<String> mImages;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_multiimagepick);
    }

    @Override
    protected void onGetIntent(Intent it) {
        // The caller can omit COUNT, in which case the default of 9 stays.
        maxCount = it.getIntExtra("COUNT", maxCount);
        mImages = it.getStringArrayListExtra("PICS");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        allPicTxt = getResources().getString(R.string.MultiPick_txt_4);
        // mDefaults ends up as the same list object as mImages, so later clicks that add or remove
        // paths also change it.
        setDefaults(mImages);
        initPhotoList();
        tv_time.setVisibility(View.INVISIBLE);
        // Runs after initPhotoList because onLoadFinished writes into the lists and adapter
        // created there.
        getSupportLoaderManager().initLoader(LOAD_ALL, null,
                MultiImagePickActivity.this);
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

        // While the grid scrolls, a date label is shown; it is hidden again once the scroll state
        // becomes idle.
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

                // The label shows the date-added of the first visible cell, formatted as
                // year-month-day.
                if (tv_time.getVisibility() == View.VISIBLE) {
                    int position = rv_photos.getFirstVisiblePosition();

                    Image mImage = mShowingImages.get(position);
                    tv_time.setText(TimeUtil.format(mImage.time, "yyyy-MM-dd"));
                }

                // Shows the bottom view once the last visible cell is within the final four items;
                // with 30 images, that happens from position 26 onward.
                if (rv_photos.getLastVisiblePosition() >= (mShowingImages.size() - 4)) {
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
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_folder:
                showFolders();
                break;
            case R.id.tv_ok:
                Intent it = new Intent();
                // Sends back the same path list the clicks have been editing, not a copy.
                it.putExtra("PICS", mImages);
                setResult(RESULT_OK, it);
                finish();
                break;
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == LOAD_ALL) {
            // Loads every external image, ordered by DATE_ADDED descending so the newest appear
            // first.
            return new CursorLoader(MultiImagePickActivity.this,
                    Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, null,
                    null, IMAGE_PROJECTION[2] + " DESC");
        } else if (id == LOAD_CATEGORY) {
            // The args bundle must carry "path"; a LIKE pattern with wildcards matches any image
            // whose file path contains it.
            String path = args.getString("path");
            return new CursorLoader(MultiImagePickActivity.this,
                    Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                    IMAGE_PROJECTION[0] + " like ?", new String[]{"%" + path + "%"},
                    IMAGE_PROJECTION[2] + " DESC");
        }
        // Any other loader id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty or null cursor leaves the lists untouched; only the button text and folder
        // label below are refreshed.
        if (data != null && data.getCount() > 0) {
            mAllImages.clear();
            data.moveToFirst();
            do {
                String path = data.getString(data
                        .getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                File file = new File(path);
                // Media-store rows whose files no longer exist on disk are skipped.
                if (file.exists()) {
                    String name = data.getString(data
                            .getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                    long dateTime = data.getLong(data
                            .getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                    // DATE_ADDED is in seconds, and the Image keeps milliseconds, so 1500000000
                    // becomes 1500000000000.
                    Image image = new Image(path, name, dateTime * 1000);
                    mAllImages.add(image);

                    // 设置默认选择的图片
                    if (mDefaults != null && mDefaults.size() != 0) {
                        for (int i = 0; i < mDefaults.size(); i++) {
                            if ((mDefaults.get(i)).equals(image.path)) {
                                image.selected = true;
                                mSelectedMaps.put(i, image);
                            }
                        }
                    }

                    // 获取文件夹
                    File folderFile = file.getParentFile();
                    // The first image that passes the file check creates the "all pictures" entry
                    // at index 0 with count 1. Every later image adds one to that count.
                    if (mFolders.size() == 0) {
                        // 全部图片项
                        PFolder ff = new PFolder();
                        ff.name = ff.path = allPicTxt;
                        ff.cover = image;
                        ff.isselected = true;
                        ff.count = 1;
                        mFolders.add(ff);
                    } else {
                        mFolders.get(0).count++;
                    }
                    String folderPath = folderFile.getAbsolutePath();
                    PFolder folder = new PFolder();
                    folder.path = folderPath;
                    // The lookup uses PFolder's equals on a new instance that has only its path
                    // set.
                    if (mFolders.contains(folder)) {
                        int index = mFolders.indexOf(folder);
                        mFolders.get(index).count++;
                    } else {
                        folder.name = folderFile.getName();
                        folder.cover = image;
                        folder.isselected = false;
                        mFolders.add(folder);
                    }
                }
            } while (data.moveToNext());

            // Default selections are added in the order of the defaults list, not in the cursor's
            // date order.
            if (mDefaults != null && mDefaults.size() != 0) {
                for (int i = 0; i < mDefaults.size(); i++) {
                    addSelected(mSelectedMaps.get(i));
                }
            }
            // The grid starts with all images shown.
            mShowingImages.clear();
            mShowingImages.addAll(mAllImages);
            mPAdapter.notifyDataSetChanged();
        }
        // Shows the current selection against the limit, for example 3 of 9.
        tv_ok.setText("完成(" + getSelectedCount() + "/" + maxCount + ")");
        if (mFolders != null && mFolders.size() != 0) {
            tv_folder.setText(mFolders.get(0).name);
            mFolders.get(0).isselected = true;
        }
    }

    /**
     * Images hold values copied out of the cursor, so nothing needs to be released when the loader
     * resets.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }


    @Override
    protected void onDestroy() {
        // Drops listener references held by the popup and the per-position listener cache.
        if (mFolderPop != null) {
            mFolderPop.clearListeners();
        }
        clearItemListener();
        super.onDestroy();
    }

    private void initPhotoList() {
        mFolders = new ArrayList<>();
        mAllImages = new ArrayList<>();
        mShowingImages = new ArrayList<>();
        mSelectedMaps = new HashMap<>();
        mPAdapter = new MultiImagePickActivity.PhotoAdapter(this, mShowingImages);
        // A three-column grid, matched by the square cell height set in bindPhoto.
        rv_photos.setLayoutManager(new GridLayoutManager(this, 3));
        rv_photos.setAdapter(mPAdapter);
    }

    private void showPhotos(PFolder fo) {
        showPhotos(fo.path);
    }

    /**
     * Rebuilds the visible list in place, since the adapter holds this same list object.
     */
    private void showPhotos(String folder) {
        mShowingImages.clear();
        // Listeners are cached by position, and positions point at different images after
        // filtering, so the cache is emptied.
        clearItemListener();
        // The "all pictures" entry stores the label text as its path, which is how it is
        // recognized here.
        if (folder.equals(allPicTxt)) {
            mShowingImages.addAll(mAllImages);
        } else {
            for (Image image : mAllImages) {
                // Substring match on the full file path, so any image whose path contains the
                // folder string is included.
                if (image.path.contains(folder)) {
                    mShowingImages.add(image);
                }
            }
        }
        mPAdapter.notifyDataSetChanged();
    }

    private ArrayList<PFolder> getFolders() {
        return mFolders;
    }

    // 添加进选择的容器
    private void addSelected(Image image) {
        if (mSelectedImages == null) {
            mSelectedImages = new ArrayList<>();
        }
        // Skips an image that is already present, so the default-selection pass and clicks cannot
        // add duplicates.
        if (mSelectedImages.contains(image)) {
            return;
        }
        mSelectedImages.add(image);
    }

    // 从选择的容器中删除
    private void removeSelected(Image image) {
        if (mSelectedImages == null) {
            return;
        }
        if (mSelectedImages.contains(image)) {
            mSelectedImages.remove(image);
        }
    }

    // 选择图片的数量
    private int getSelectedCount() {
        // Returns 0 before the selection list exists.
        if (mSelectedImages == null) {
            return 0;
        }
        return mSelectedImages.size();
    }

    // 设置默认选择的图片
    private void setDefaults(ArrayList<String> defaults) {
        mDefaults = defaults;
    }

    // 显示文件夹
    private void showFolders() {
        // Nothing happens until at least one image has loaded and created the folder list.
        if (mFolders == null || mFolders.size() == 0) {
            return;
        }
        // The popup is built once and keeps the listener registered here for the rest of the
        // activity's life.
        if (mFolderPop == null) {
            mFolderPop = new PhotoFolderPopup(this);
            mFolderPop.setFolders(mFolders);
            mFolderPop.setListener(new PhotoFolderPopup.PhotoFolderListener() {
                @Override
                public void onFolderSelected(PFolder folder) {
                    // Only one folder is marked selected at a time.
                    for (PFolder f : mFolders) {
                        f.isselected = false;
                    }
                    folder.isselected = true;
                    showPhotos(folder);
                    tv_folder.setText(folder.name);
                }
            });
        }
        int foldsize = mFolders.size();
        // The list is capped at 7 rows of 40dp, so 10 folders give a popup 280dp tall in pixels.
        foldsize = foldsize > 7 ? 7 : foldsize;
        int popHeight = ScreenUtil.dpToPx(foldsize * 40, this);
        mFolderPop.setPopHeight(popHeight);
        // The y offset is minus the popup height plus the anchor height, which moves the popup up
        // from the tv_folder anchor by both amounts.
        int y = -(popHeight + tv_folder.getHeight());
        mFolderPop.showAsDropDownWithOffset(tv_folder, 0, y);
    }


    /**
     * Binds Image items from mShowingImages into grid cells and attaches the selection click
     * listeners.
     */
    private class PhotoAdapter extends BaseAdapter<MultiImagePickActivity.PhotoViewHolder, Image> { // 显示图片
        // Adapter

        public PhotoAdapter(Context context, ArrayList<Image> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_multipick_grid, parent, false);
        }

        @Override
        protected MultiImagePickActivity.PhotoViewHolder createViewHolder(ViewGroup parent, View v, int type) {
            return createPhotoHolder(parent, v, type);
        }

        @Override
        protected void afterBindViewHolder(MultiImagePickActivity.PhotoViewHolder holder, int position) {
            bindPhoto(holder, position);
        }

        protected MultiImagePickActivity.PhotoViewHolder createPhotoHolder(ViewGroup parent, View v, int type) {
            return new MultiImagePickActivity.PhotoViewHolder(v);
        }

        protected void bindPhoto(MultiImagePickActivity.PhotoViewHolder holder, int position) {
            Image image = getItem(position);
            // Setting the height to one third of the screen width makes each cell in the
            // three-column grid about square.
            holder.itemView.getLayoutParams().height = ScreenUtil.getDisplayMetrics(getContext()).widthPixels / 3;
            // Thumbnails are decoded at 200 by 200 and the resized result is disk-cached, so
            // scrolling back does not decode the full image again.
            Glide.with(getContext()).load(image.path)
                    .override(200, 200)
                    .fitCenter()
                    .centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.ivPhoto);
            // The check icon and overlay reflect the Image's selected flag, so any flag change
            // needs a rebind to show up.
            if (image.selected) {
                holder.ivSwitch.setImageBitmap(BitmapCache.getInstance(getApplication()).getBitmap(R.drawable.multi_check_on));
                holder.transView.setVisibility(View.VISIBLE);
            } else {
                holder.ivSwitch.setImageBitmap(BitmapCache.getInstance(getApplication()).getBitmap(R.drawable.multi_check_no));
                holder.transView.setVisibility(View.GONE);
            }
            // The photo and the check area share one cached listener for this position.
            holder.ivPhoto.setOnClickListener(addItemListener(position, image));
            holder.checkLayout.setOnClickListener(addItemListener(position, image));
        }
    }

    /**
     * Holds the photo, check icon, check area and overlay views of one grid cell.
     */
    private class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivPhoto;
        public ImageView ivSwitch;
        public RelativeLayout checkLayout;
        public View transView;

        public PhotoViewHolder(View view) {
            super(view);
            ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
            ivSwitch = (ImageView) view.findViewById(R.id.iv_switch);
            checkLayout = (RelativeLayout) view.findViewById(R.id.checkRL);
            transView = view.findViewById(R.id.v_trans);
        }
    }

    /**
     * Reuses the cached listener for a position unless it was built for a different Image object;
     * the check compares references, not contents.
     */
    private MultiImagePickActivity.PhotoClickListener addItemListener(int position, Image image) {
        if (mUserInfoListeners == null) {
            mUserInfoListeners = new HashMap<>();
        }
        MultiImagePickActivity.PhotoClickListener listener = mUserInfoListeners.get(position);
        if (listener == null || listener.image != image) {
            listener = new MultiImagePickActivity.PhotoClickListener(image);
            mUserInfoListeners.put(position, listener);
        }
        return listener;
    }

    /**
     * Toggles selection for one Image.
     */
    private class PhotoClickListener implements View.OnClickListener {
        private Image image;

        public PhotoClickListener(Image image) {
            this.image = image;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.checkRL:
                case R.id.iv_photo:
                    // Deselecting removes the image from the selection list and removes its path
                    // string from mImages.
                    if (image.selected) {// 当前是选择状态
                        image.selected = false;
                        removeSelected(image);// 取消选择
                        mImages.remove(image.path);
                        tv_ok.setText("完成(" + getSelectedCount() + "/" + maxCount + ")");
                    } else {// 当前是未选择状态
                        // Once the limit is reached, taps on unselected images do nothing.
                        if (getSelectedCount() >= maxCount) {
                            return;
                        }
                        image.selected = true;
                        addSelected(image);// 选择
                        mImages.add(image.path);
                        tv_ok.setText("完成(" + getSelectedCount() + "/" + maxCount + ")");
                    }
                    // The whole grid is rebound so every cell's check icon matches the new state.
                    mPAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Called on folder change and on destroy; it is a no-op if no listener was ever created.
     */
    private void clearItemListener() {
        if (mUserInfoListeners != null) {
            mUserInfoListeners.clear();
        }
    }
}
