/*
 * Shows one ad, passed in as a serialized LQAdvItem under "LQADV", and lets the user replace its
 * cover image. Tapping the cover opens the photo picker with request code 2. onActivityResult
 * turns the returned Uri into a file path and hands it to UploadManager along with the cached user
 * id and the ad id. The outcome arrives as an LQAdvUpCoverData event on the main thread, and only
 * a successful one reloads iv_cover. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy, so it receives events only between those two calls.
 */
package com.bratetix.commonapp.module.lequan_adv.adv.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.upload.UploadManager;
import com.bratetix.commonapp.pojo.lequan_adv.LQAdvItem;
import com.bratetix.commonapp.util.ImageLoader;

import lib.util.PhotoPicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAdManageActivity extends BaseTitleActivity {

    private ImageView iv_back;

    private ImageView iv_cover;
    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mylqadvmanage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate puts the subscriber in place before any setup the base
        // class runs during creation.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mLQAdv = (LQAdvItem) intent.getSerializableExtra("LQADV");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // A missing extra leaves mLQAdv null, and the screen closes here because showDetial and
        // uploadCover both dereference it.
        if (mLQAdv == null) {
            finish();
            return;
        }
        showDetial();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        tv_lqtitle = findViewById(R.id.tv_lqtitle);
        tv_time = findViewById(R.id.tv_time);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        iv_cover.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.iv_cover) {
            choosePic();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private LQAdvItem mLQAdv;
    private TextView tv_lqtitle;
    private TextView tv_time;

    private void showDetial() {
        String titleformat = String.format(getResources().getString(R.string.lqadv_detail_titleformat), mLQAdv.topmsg);
        SpannableString spannableString = new SpannableString(titleformat);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.btn_color_no));
        // The span runs from index 1 up to, but not including, topmsg.length() + 1. For a topmsg
        // of "abc" it colors indices 1 to 3, which cover the inserted text only when the format
        // string places exactly one character before it.
        spannableString.setSpan(span, 1, mLQAdv.topmsg.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_lqtitle.setText(spannableString);
        tv_time.setText(String.format(getResources().getString(R.string.lqadv_detail_timeformat), mLQAdv.starttime, mLQAdv.endtime));

        ImageLoader.loadWithPlaceholder(this, iv_cover, ApiUrls.getImageUrl(mLQAdv.img));
    }

    private void choosePic() {
        // Request code 2 must match the check in onActivityResult, or the picked photo is never
        // uploaded.
        PhotoPicker.pickPhoto(this, 2);
    }

    private UploadManager fileUpLoadHelper;

    private void uploadCover(String path) {
        // The UploadManager is built with the application context on the first upload and reused
        // after that.
        if (fileUpLoadHelper == null) {
            fileUpLoadHelper = new UploadManager(getApplication());
        }
        UserCache cache = UserCache.getInstance().getCache();
        // The upload is keyed by both the current user's id from UserCache and the ad's id, so a
        // cache with no user id still sends a request.
        fileUpLoadHelper.uploadAdCover(this, path, cache.userid, mLQAdv.id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadResult(LQAdvUpCoverData data) {
        // A failed upload changes nothing on screen, and the old cover stays.
        if (data.success) {
            ImageLoader.loadWithPlaceholder(this, iv_cover, ApiUrls.getImageUrl(data.cover));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code falls through without starting an upload.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                String path = PhotoPicker.getPathFromUri(this, data.getData());
                uploadCover(path);
            }
        }
    }
}
