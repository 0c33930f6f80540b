/*
 * Lets the user build a post of text plus up to nine photos and an optional tag, then hands it to
 * PublishHelper. The photos live in mPhotos, which ends in a non-photo "add" entry while fewer
 * than nine photos are held. A three-column grid shows the list, and tapping an entry opens either
 * a delete dialog or a camera/gallery chooser. Camera and gallery results come back through
 * onActivityResult, and each change to the list goes through checkPhotoNum to restore or drop the
 * add entry. Tags are requested during creation and arrive as an EventBus event.
 */
package com.bratetix.commonapp.module.dynamic.activity.publish;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.taglist.TagListHelper;
import com.bratetix.commonapp.module.taglist.dynamictag.PublishTagStatus;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.activity.multipick.MultiImagePickActivity;
import com.bratetix.commonapp.widget.dialog.PhotoTypeDialog;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.config.PathConfig;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import lib.recyclerview.AutoMeasureGrideLayoutManager;
import lib.util.CollectionUtil;
import lib.util.PhotoPicker;
import lib.util.StringUtil;
import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublishPicActivity extends BaseTitleActivity {

    private ImageView iv_back;// 退出
    private TextView tv_tag;// 标签
    private TextView tv_submit;// 提交
    private EditText et_text;// 文字内容
    private MyRecyclerView rv_photo;// 图片内容

    /**
     * Photo entries in display order; an entry with isPhoto false is the add placeholder, kept
     * last by appending it in checkAddIcon and inserting camera photos before it.
     */
    private ArrayList<PhotoDataItem> mPhotos;
    private PhotoAdapter mAdapter;
    private PhotoTypeDialog mPhotoChooseDialog;
    private DeletePublishPicDialog mDeletePhotoDialog;
    /**
     * Holds the tapped item itself rather than an index; the delete dialog's callback reads it at
     * confirm time, so it removes whichever photo was tapped most recently.
     */
    private PhotoDataItem mDeletePosition;
    /**
     * Click listeners cached by the bound item's hashCode, so rebinding a row reuses the listener
     * created for that item.
     */
    private HashMap<Integer, PhotoClickListener> mUserInfoListeners;
    /**
     * Target file path for the camera capture, read back when request code 3 returns.
     */
    private String mTakePhoto;

    private RxPermissions rxPermissions;

    private ArrayList<String> selectedPic;
    private String text;// 内容
    private PublishHelper publishHelper;

    private TagListHelper tagListHelper;
    private ArrayList<TagItem> mTags;// 标签
    private PublishTagDialog mTagDialog;
    /**
     * Tag sent with the post; stays null until a tag result or a dialog pick sets it, in which
     * case an empty id is published.
     */
    private TagItem mSelectedTag;

    /**
     * A caller's intent is retargeted at this activity, so its extras are kept; with null a plain
     * intent is built.
     */
    public static void startFrom(Context context, Intent it) {
        if (it == null) {
            it = new Intent(context, PublishPicActivity.class);
        } else {
            it.setClass(context, PublishPicActivity.class);
        }
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so onTagsResult can receive events from the moment the
        // base class runs its creation steps.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_publish_pic);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        initPhotoList();
        getTags();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_text = (EditText) findViewById(R.id.et_text);
        rv_photo = (MyRecyclerView) findViewById(R.id.rv_photo);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_tag.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                publish();
                break;
            case R.id.tv_tag:
                showTagChoose();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register in onCreate; clearing the map drops the
        // cached listeners.
        EventBus.getDefault().unregister(this);
        clearItemListener();
        super.onDestroy();
    }

    /**
     * 提交
     */
    private void publish() {
        hideSoftInput(et_text);
        text = et_text.getText().toString();
        // Text is required; the check runs before the photo check, so an empty post reports the
        // text hint first.
        if (StringUtil.isEmpty(text)) {
            showToastShort(getResources().getString(R.string.publish_edit_hint));
            return;
        }
        // The placeholder alone gives size 1, so fewer than two entries means no photo; with one
        // photo plus the placeholder the size is 2 and the post proceeds.
        if (mPhotos.size() < 2) {
            // 没有选择图片
            showToastShort(getResources().getString(R.string.publish_tip_no_pic));
            return;
        }
        selectedPic = getSelectedPic();
        if (publishHelper == null) {
            publishHelper = new PublishHelper(getApplication());
        }
        // Without a selected tag an empty id is passed instead of null.
        String id = "";
        if (mSelectedTag != null) {
            id = mSelectedTag.id;
        }
        publishHelper.publishImages(this, text, id, selectedPic);
    }

    /**
     * Collects only real photo paths, skipping the placeholder; checkPhotoNum also uses its size
     * as the photo count.
     */
    private ArrayList<String> getSelectedPic() {
        ArrayList<String> result = new ArrayList<>();
        for (PhotoDataItem pdi : mPhotos) {
            if (pdi.isPhoto) {
                result.add(pdi.path);
            }
        }
        return result;
    }

    private void initPhotoList() {
        mPhotos = new ArrayList<>();

        // Starts with only the placeholder, so the grid first shows just the add tile.
        mPhotos.add(new PhotoDataItem());
        mAdapter = new PhotoAdapter(this, mPhotos);
        AutoMeasureGrideLayoutManager autoMeasureGrideLayoutManager = new AutoMeasureGrideLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        rv_photo.setLayoutManager(autoMeasureGrideLayoutManager);
        rv_photo.setAdapter(mAdapter);
    }

    /**
     * The count excludes the add placeholder. Under 9 photos a placeholder is ensured, otherwise
     * one is dropped.
     */
    private void checkPhotoNum() {
        if (getSelectedPic().size() < 9) {
            checkAddIcon(true);
        } else {
            checkAddIcon(false);
        }
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Finds the first non-photo entry. With true it appends a placeholder when none exists; with
     * false it removes the last element when a placeholder exists, which is that placeholder
     * because it is kept last.
     */
    private void checkAddIcon(boolean moreThanNine) {
        PhotoDataItem addItem = null;
        for (PhotoDataItem p : mPhotos) {
            if (!p.isPhoto) {
                addItem = p;
                break;
            }
        }
        if (moreThanNine) {
            if (addItem == null) {
                mPhotos.add(new PhotoDataItem());
            }
        }
        if (!moreThanNine) {
            if (addItem != null) {
                int size = mPhotos.size();
                mPhotos.remove(size - 1);
            }
        }
    }

    private class PhotoAdapter extends BaseAdapter<PhotoViewHolder, PhotoDataItem> {


        public PhotoAdapter(Context context, ArrayList<PhotoDataItem> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_up_photo, parent, false);
            return view;
        }

        @Override
        protected PhotoViewHolder createViewHolder(ViewGroup parent, View rootView, int viewType) {
            return new PhotoViewHolder(rootView);
        }

        @Override
        protected void afterBindViewHolder(PhotoViewHolder holder, int position) {

            PhotoDataItem item = getItem(position);
            if (item.isPhoto) {
                ImageLoader.loadSource(getContext(), holder.imageView, item.path);
            } else {
                holder.imageView.setImageResource(R.drawable.add_upphoto);
            }

            // The listener is looked up by the item's hashCode, so a row rebound to a different
            // item gets that item's listener.
            holder.itemView.setOnClickListener(addItemListener(item.hashCode(), item));
        }
    }

    private class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }

    private class PhotoClickListener implements View.OnClickListener {

        private PhotoDataItem photo;

        public PhotoClickListener(PhotoDataItem item) {
            this.photo = item;
        }

        @Override
        public void onClick(View v) {
            // A real photo opens the delete confirmation; the placeholder opens the camera/gallery
            // chooser.
            if (photo.isPhoto) {
                // 一个已经有的点击
                mDeletePosition = photo;
                showAlertDialog();
            } else {
                showPhotoChooseDialog();
            }
        }
    }

    private void showAlertDialog() {
        if (mDeletePhotoDialog == null) {
            mDeletePhotoDialog = new DeletePublishPicDialog(this);
            // The dialog and its callback are built once and reused.
            mDeletePhotoDialog.setCallback(new DeletePublishPicDialog.DeleteCallback() {
                @Override
                public void onConfirm() {
                    // Removing the ninth photo brings the count from 9 to 8, so checkPhotoNum
                    // appends the placeholder again: 8 photos plus one add tile.
                    mPhotos.remove(mDeletePosition);
                    checkPhotoNum();
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
        mDeletePhotoDialog.show();

    }

    private void showPhotoChooseDialog() {
        if (mPhotoChooseDialog == null) {
            mPhotoChooseDialog = new PhotoTypeDialog(this);
            mPhotoChooseDialog.setListener(new PhotoTypeDialog.PhotoTypeListener() {
                @Override
                public void onCamera() {
                    requestPermission();
                }

                @Override
                public void onDcim() {
                    choosePic();
                }
            });
        }
        mPhotoChooseDialog.show();
    }

    /**
     * 申请权限
     */
    private void requestPermission() {
        // Only onNext acts: a granted camera permission opens the camera, and a denial or an error
        // does nothing.
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        handlePermission(aBoolean);
                    }
                });
    }

    /**
     * 处理权限请求
     */
    private void handlePermission(Boolean success) {
        if (success) {
            // 获取权限成功
            takeCamera();
        }
    }

    /**
     * Starts the tag load; the result comes back as a PublishTagStatus event handled by
     * onTagsResult.
     */
    private void getTags() {
        if (mTags == null) {
            mTags = new ArrayList<>();
        }
        if (tagListHelper == null) {
            tagListHelper = new TagListHelper(getApplication());
        }
        tagListHelper.loadPublishTags();
    }


    /**
     * 获取标签的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagsResult(PublishTagStatus tagStatus) {
        mTags.clear();
        if (!CollectionUtil.isEmpty(tagStatus.tags)) {
            mTags.addAll(tagStatus.tags);
            mSelectedTag = mTags.get(0);
        }
    }

    private void showTagChoose() {

        // Without loaded tags no dialog is built, so a later attempt after tags arrive still
        // creates it.
        if (CollectionUtil.isEmpty(mTags)) {
            showToastShort(getResources().getString(R.string.publish_tip_no_tag));
            return;
        }
        if (mTagDialog == null) {
            mTagDialog = new PublishTagDialog(this);
            // The dialog receives mTags itself, the same list that onTagsResult clears and
            // refills.
            mTagDialog.setTags(mTags);
            mTagDialog.setListener(new PublishTagDialog.TagSelectListener() {
                @Override
                public void onTagSelected(TagItem item) {
                    mSelectedTag = item;
                }

                @Override
                public void onDismissed() {
                    // The label changes only on dismissal, showing the last tag picked or the
                    // preselected first tag.
                    if (mSelectedTag != null) {
                        tv_tag.setText(mSelectedTag.name);
                    }
                }
            });
        }
        mTagDialog.show();
    }

    /**
     * 从图库选择
     */
    private void choosePic() {
        Intent intent = new Intent(this, MultiImagePickActivity.class);
        // The picker gets the overall limit of nine and the current photo paths under PICS; its
        // returned PICS list replaces the whole photo list.
        intent.putExtra("COUNT", 9);// 一共选择9个图片
        ArrayList<String> userChoose = new ArrayList<>();
        for (PhotoDataItem pdi : mPhotos) {
            if (pdi.isPhoto) {
                userChoose.add(pdi.path);
            }
        }
        intent.putExtra("PICS", userChoose);
        startActivityForResult(intent, 2);
    }

    /**
     * 拍摄
     */
    public void takeCamera() {
        // File name comes from the current time plus ".jpg" in the temp directory; request code 3
        // marks the result as a camera capture.
        mTakePhoto = PathConfig.TEMP_DIR + TimeUtil.now() + ".jpg";
        PhotoPicker.takePhoto(this, new File(mTakePhoto), 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the list untouched.
        if (resultCode == Activity.RESULT_OK) {
            PhotoDataItem photo = new PhotoDataItem();
            if (requestCode == 3) {
                photo.path = mTakePhoto;
                photo.isPhoto = true;
                // The camera is reachable only through the placeholder, which is last, so
                // inserting at size - 1 puts the new photo just before it.
                mPhotos.add(mPhotos.size() - 1, photo);
                checkPhotoNum();
            } else if (requestCode == 2) {
                ArrayList<String> result = data.getStringArrayListExtra("PICS");
                // The gallery result replaces everything, placeholder included; cached listeners
                // are cleared with the old items, and checkPhotoNum appends a new placeholder if
                // fewer than nine paths came back.
                mPhotos.clear();
                clearItemListener();
                if (result != null && result.size() != 0) {
                    for (String p : result) {
                        mPhotos.add(new PhotoDataItem(p));
                    }
                }
                checkPhotoNum();
            }
        }
    }

    /**
     * 按相册item分组记录监听
     */
    private PhotoClickListener addItemListener(int position, PhotoDataItem item) {
        // Lazily creates the map and stores one listener per key on first bind; later binds with
        // the same key return the stored listener.
        if (mUserInfoListeners == null) {
            mUserInfoListeners = new HashMap<>();
        }
        PhotoClickListener pcl = mUserInfoListeners.get(position);
        if (pcl == null) {
            pcl = new PhotoClickListener(item);
            mUserInfoListeners.put(position, pcl);
        }
        return pcl;
    }

    private void clearItemListener() {
        if (mUserInfoListeners != null) {
            mUserInfoListeners.clear();
        }
    }
}
