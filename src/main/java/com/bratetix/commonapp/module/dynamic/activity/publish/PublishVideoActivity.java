/*
 * Screen for publishing a video post: it takes or picks a video, extracts a preview frame on a
 * worker thread, lets the user choose a topic and toggle a charge flag, then uploads and
 * publishes. Much of the flow runs through EventBus: the worker posts the frame back, and tag,
 * upload and location results arrive as events, with the upload result triggering the final
 * publish through PublishHelper. Submission uploads the video first, to OSS or an API endpoint
 * depending on cached configuration, and the temporary name returned by that upload is what gets
 * sent as the post's video address.
 */
package com.bratetix.commonapp.module.dynamic.activity.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.amap.LocationResult;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.module.taglist.TagListHelper;
import com.bratetix.commonapp.module.taglist.dynamictag.PublishTagStatus;
import com.bratetix.commonapp.module.upload.UploadManager;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.widget.activity.multipick.MultiVideoPickActivity;
import com.bratetix.commonapp.widget.activity.videopreview.VideoPreviewActivity;
import com.bratetix.commonbase.cache.OssCache;
import com.bratetix.commonbase.config.PathConfig;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.CollectionUtil;
import lib.util.StringUtil;
import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublishVideoActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private TextView tv_tag;
    private TextView tv_submit;
    private EditText et_text;
    private ImageView iv_photo;
    private String mVideoPath;//视频地址
    private String mCoverPath;//视频封面地址
    private String mTempName;//临时地址
    /**
     * Event holder for the preview frame; written by the worker thread in loadBitmap and read on
     * the main thread in onLoadBitmap and onDestroy.
     */
    private BitmapData bitmapData;
    private PublishHelper publishHelper;
    private ArrayList<TagItem> mTags;
    private TagListHelper tagListHelper;


    private String text;
    private ExecutorService mExecutorService;
    private UploadManager fileUpLoadHelper;
    private RxPermissions rxPermissions;
    private PublishTagDialog mTagDialog;
    private TagItem mSelectedTag;
    private TextView tv_publish_shoufei;
    private LinearLayout publishshoufeiLL;
    private String cityCode;
    private String cityName;
    private String lat;
    private String lng;
    /**
     * Comes from the PUBLISHVIDEOMODE extra, defaulting to 1 when the extra is absent.
     */
    private int publishMode = 1;

    private boolean isShouFei = false;//是否收费

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_publish_video);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // A missing VIDEOPATH leaves mVideoPath null, which afterOnCreate treats as no video and
        // answers by opening the picker.
        mVideoPath = intent.getStringExtra("VIDEOPATH");
        // loadBitmap replaces this with the path of the frame it saves.
        mCoverPath = intent.getStringExtra("PICPATH");
        publishMode = intent.getIntExtra("PUBLISHVIDEOMODE", 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate, so any event posted while the base class
        // creates the activity already reaches this subscriber.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Tag loading starts first and answers later through onTagsResult.
        getTags();
        // No video yet: show the add placeholder and open the picker at once; otherwise build the
        // preview frame from the given path.
        if (StringUtil.isEmpty(mVideoPath)) {
            iv_photo.setImageResource(R.drawable.add_upphoto);
            chooseVideo();
        } else {
            loadBitmap();
        }

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_text = (EditText) findViewById(R.id.et_text);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        publishshoufeiLL = (LinearLayout) findViewById(R.id.publishshoufeiLL);
        tv_publish_shoufei = (TextView) findViewById(R.id.tv_publish_shoufei);
    }


    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_tag.setOnClickListener(this);
        iv_photo.setOnClickListener(this);
        // The charge row may be absent from the layout, so its listener is attached only when the
        // view is found.
        if (publishshoufeiLL != null) {
            publishshoufeiLL.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_photo:
                // The same image opens the picker until a video exists, then opens a preview of
                // that video.
                if (StringUtil.isEmpty(mVideoPath)) {
                    chooseVideo();
                } else {
                    VideoPreviewActivity.startFrom(PublishVideoActivity.this, mVideoPath);
                }
                break;
            case R.id.tv_submit:
                upload();
                break;
            case R.id.tv_tag:
                showTagChoose();
                break;
            case R.id.publishshoufeiLL:
                // Flips the charge flag and its label; publish reads the flag and sends it as
                // notfree.
                isShouFei=!isShouFei;
                if(isShouFei)
                {
                     tv_publish_shoufei.setText(getResources().getString(R.string.publishvideo_shoufei_on));
                }else
                {
                     tv_publish_shoufei.setText(getResources().getString(R.string.publishvideo_shoufei_no));
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Stops the frame worker and recycles the held frame, freeing its pixel memory along with
        // the screen.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }
        if (bitmapData != null) {
            Bitmap bitmap = bitmapData.bitmap;
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmapData = null;
        }

        super.onDestroy();
    }


    private void chooseVideo() {
        Intent intent = new Intent(PublishVideoActivity.this, MultiVideoPickActivity.class);
        // Asks for a single video with an empty VIDEOS list; request code 17 is matched in
        // onActivityResult.
        intent.putExtra("COUNT", 1);
        intent.putExtra("VIDEOS", new ArrayList());
        startActivityForResult(intent, 17);
    }


    /**
     * Delivered on the main thread after the worker posts the frame; a null or recycled bitmap
     * leaves the placeholder in place, and startLocation runs either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        if (data == null) {
            return;
        }
        Bitmap bitmap = data.bitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            iv_photo.setImageBitmap(bitmap);
        }
        startLocation();
    }


    private void loadBitmap() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // An existing, unrecycled bitmap is reused, so a frame is extracted only when none
                // is held.
                if (bitmapData == null) {
                    bitmapData = new BitmapData();
                }
                Bitmap bitmap = bitmapData.bitmap;
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = getVideoThumbnail(mVideoPath);
                    bitmapData.bitmap = bitmap;
                }
                // Posted before the cover file is written, so the preview appears without waiting
                // for the JPEG save.
                EventBus.getDefault().post(bitmapData);
                // The cover path now points at a new JPEG under the temp directory; a
                // FileNotFoundException is swallowed, leaving the path set even if no file was
                // written.
                mCoverPath = PathConfig.TEMP_DIR + TimeUtil.now() + ".jpg";
                try {
                    BitmapUtil.saveToFile(bitmap, mCoverPath);
                } catch (FileNotFoundException e) {

                }
            }
        });
    }

    private long mVideoDuration;

    /**
     * Returns null when setDataSource or frame extraction throws a RuntimeException, such as for
     * an unreadable path; the retriever is released in every case.
     */
    private Bitmap getVideoThumbnail(String url) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //根据文件地址添加
            retriever.setDataSource(url);
            //获得第一帧图片
            bitmap = retriever.getFrameAtTime();
            try {
                // Duration metadata is a millisecond string; a missing or non-numeric value falls
                // back to 0.
                mVideoDuration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));// 获取该视频播放长度
            } catch (Exception e) {
                mVideoDuration = 0;
            }

        } catch (RuntimeException e) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }
        return bitmap;
    }


    private void upload() {
        // Submission needs both a video and non-empty text; if either is missing, a toast is shown
        // and nothing is uploaded.
        if (StringUtil.isEmpty(mVideoPath)) {
            showToastShort(getResources().getString(R.string.publish_tip_no_video));
            return;
        }
        // Captured here so publish, which runs later on the upload event, sends the text as it was
        // at submit time.
        text = et_text.getText().toString();
        if (StringUtil.isEmpty(text)) {
            showToastShort(getResources().getString(R.string.publish_edit_hint));
            return;
        }


        int mode = publishMode;


        hideSoftInput(et_text);

        OssCache cache = OssCache.getCache(getApplication());
        // Only "api" selects the API upload; "aliyun", null and any other value take the OSS path,
        // which also uploads the cover.
        if ("aliyun".equals(cache.upload_file_type)) {
            upLoadAli(cache);
        } else if ("api".equals(cache.upload_file_type)) {
            upLoadApi(cache);
        } else {// 默认用阿里云
            upLoadAli(cache);
        }

    }

    private void upLoadAli(OssCache cache) {
        if (fileUpLoadHelper == null) {
            fileUpLoadHelper = new UploadManager(getApplication());
        }
        // The matching subscriber for this path's outcome is onUpLoadAliOssResult.
        fileUpLoadHelper.uploadVideoToOss(this, mVideoPath, mCoverPath, cache);
    }

    private void upLoadApi(OssCache cache) {
        if (fileUpLoadHelper == null) {
            fileUpLoadHelper = new UploadManager(getApplication());
        }
        // Only the video is sent here, to the address from the cache; the matching subscriber is
        // onUpLoadApiResult.
        fileUpLoadHelper.uploadVideo(this, mVideoPath, cache.upload_file_api_address);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadApiResult(UpLoadVideoApiData data) {
        // Either upload path ends in publish, with the returned temporary name used as the video
        // address.
        mTempName = data.tempname;
        publish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadAliOssResult(UpLoadVideoOssData ossData) {
        mTempName = ossData.tempname;
        publish();
    }


    private void publish() {

        if (publishHelper == null) {
            publishHelper = new PublishHelper(getApplication());
        }
        // With no chosen tag the id is empty, and doPublish then leaves cateid out of the form.
        String tagId = mSelectedTag != null ? mSelectedTag.id : "";
        // publishDirect sends no playlet field; on success PublishHelper finishes this activity.
        publishHelper.publishDirect(PublishVideoActivity.this, text, tagId, mTempName,isShouFei);

    }

    private void getTags() {
        // The list must exist before onTagsResult clears it, and the tag dialog keeps this same
        // list instance.
        if (mTags == null) {
            mTags = new ArrayList<>();
        }
        if (tagListHelper == null) {
            tagListHelper = new TagListHelper(getApplication());
        }
        tagListHelper.loadPublishTags();
    }

    /**
     * Runs on a background thread; a non-empty result preselects its first tag, while an empty one
     * clears the list and keeps the previous selection.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onTagsResult(PublishTagStatus status) {
        mTags.clear();
        if (!CollectionUtil.isEmpty(status.tags)) {
            mTags.addAll(status.tags);
            mSelectedTag = mTags.get(0);
        }
    }

    private void showTagChoose() {
        // The dialog needs at least one tag, so an empty list shows a toast instead.
        if (CollectionUtil.isEmpty(mTags)) {
            showToastShort(getResources().getString(R.string.publish_tip_no_tag));
            return;
        }
        // Built once and reused; a selection updates mSelectedTag at once, while the tag label
        // changes only when the dialog is dismissed.
        if (mTagDialog == null) {
            mTagDialog = new PublishTagDialog(this);
            mTagDialog.setTags(mTags);
            mTagDialog.setListener(new PublishTagDialog.TagSelectListener() {
                @Override
                public void onTagSelected(TagItem tagItem) {
                    mSelectedTag = tagItem;
                }

                @Override
                public void onDismissed() {
                    if (mSelectedTag != null) {
                        tv_tag.setText(mSelectedTag.name);
                    }
                }
            });
        }
        mTagDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored; only request 17 with a non-empty list replaces the video,
        // taking its first path and reloading the frame.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 17) {
            ArrayList<String> videos = data.getStringArrayListExtra("VIDEOS");
            if (videos != null && videos.size() != 0) {
                mVideoPath = videos.get(0);
                loadBitmap();
            }
        }
    }

    private void startLocation() {
        // Returns at once until a video has been chosen.
        if (StringUtil.isEmpty(mVideoPath)) {
            return;
        }
        try {
            Long.valueOf(ConfigCache.getCache(getApplication()).little_video_time);
        } catch (Exception e) {
        }

        int mode = publishMode;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult locationResult) {
        // Only a successful result overwrites the location fields; a failed one keeps whatever
        // they held.
        if (locationResult.isSuccess) {
            cityCode = locationResult.cityCode;
            cityName = locationResult.cityName;
            lat = locationResult.lat;
            lng = locationResult.lng;
        }
    }

    private void setCityFailure() {
        // Fallback values: city code "0" with the localized default name.
        cityCode = "0";
        cityName = getResources().getString(R.string.default_location_name);
    }

}
