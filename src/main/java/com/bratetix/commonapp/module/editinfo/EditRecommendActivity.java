/*
 * Collects a referrer name from the user and saves it to the profile. The cached user data can
 * stop the user from leaving this screen until a referrer is saved. The field is filled from the
 * cached referrer, and a non-empty entry is sent through UserManager.saveProfile. The screen
 * closes itself when a NotifyUserData event arrives on EventBus and the cache then holds a
 * referrer. The back arrow and the system back key both go through exit, which closes the screen
 * only when the cache allows it and otherwise shows the tip toast.
 */
package com.bratetix.commonapp.module.editinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.module.user.UserSaveParams;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改推荐人
 */

public class EditRecommendActivity extends BaseTransActivity {

    private ImageView iv_back;
    private TextView tv_submit;
    private UserManager userHelper;
    private EditText et_what;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editrecommend);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so events reach this screen for as long
        // as it exists.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        UserCache userCache = UserCache.getInstance().getCache();
        if (!StringUtil.isEmpty(userCache.tuijianren)) {
            et_what.setText(userCache.tuijianren);
        }
        // The text is centred whether or not a referrer was filled in.
        et_what.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_what = (EditText) findViewById(R.id.et_what);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // When leaving is not allowed, the back arrow is made INVISIBLE. It keeps its place in the
        // layout but cannot be tapped.
        if (UserCache.getInstance().getCache().canExitFromRecommentPage()) {
            iv_back.setVisibility(View.VISIBLE);
        } else {
            iv_back.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            exit();

        } else if (i == R.id.tv_submit) {
            submit();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void submit() {
        // The keyboard is hidden before the empty check, so it also closes when the entry is
        // rejected.
        hideSoftInput(et_what);//提交时直接关闭键盘
        String tuijianren = et_what.getText().toString();
        // Only a zero-length entry is stopped here. Any other text is sent as typed.
        if (TextUtils.isEmpty(tuijianren)) {
            showToastShort(getResources().getString(R.string.recomment_no_tip));
            return;
        }
        // The manager is created on the first submit and reused for later submits.
        if (userHelper == null) {
            userHelper = new UserManager(getApplication());
        }
        UserSaveParams params = new UserSaveParams();
        params.recommend = tuijianren;
        userHelper.saveProfile(this, params);
    }

    /**
     * EventBus delivers this off the main thread. The screen closes only when the cached referrer
     * is now non-empty, so other profile updates leave it open.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNotifySelfInfo(NotifyUserData notifyUserData) {
        if (!StringUtil.isEmpty(UserCache.getInstance().getCache().tuijianren)) {
            finish();
        }
    }

    /**
     * The system back key goes through the same leave rule as the back arrow.
     */
    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        if (UserCache.getInstance().getCache().canExitFromRecommentPage()) {
            finish();
        } else {
            showToastLong(getResources().getString(R.string.recomment_no_tip));
        }
    }
}
