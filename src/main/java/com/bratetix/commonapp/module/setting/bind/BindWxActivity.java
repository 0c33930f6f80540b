/*
 * Binds a WeChat account to the user. As soon as the screen is created it starts a WeChat login
 * through SdkLoginHelper, with no button press needed. Login progress arrives as SdkLoginData; on
 * success for platform 1, the openid, screen name, access token and unionid go to WxBindHelper.
 * WxBindHelper's WxBindData results then drive the progress dialog, error messages, and closing
 * the screen.
 */
package com.bratetix.commonapp.module.setting.bind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonbase.event.SdkLoginData;
import com.bratetix.lsp.login.SdkLoginHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindWxActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private TextView tv_tip;

    private SdkLoginHelper sdkLoginHelper;

    private WxBindHelper registHelper;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_wx);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Login starts immediately on creation, so opening this screen is the same as requesting
        // the WeChat bind.
        initSdkLogin();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        tv_tip = findViewById(R.id.tv_tip);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);

        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (sdkLoginHelper != null) {
            sdkLoginHelper.release();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initSdkLogin() {
        if (sdkLoginHelper == null) {
            sdkLoginHelper = new SdkLoginHelper(getApplication());
        }
        // init runs before loginWeChat on every call.
        sdkLoginHelper.init();
        sdkLoginHelper.loginWeChat(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkLogin(SdkLoginData sdkLoginData) {
        // sdk_status 0 shows progress. Status 2 dismisses it and submits, but only for
        // sdk_platform 1. Statuses 1 and 3 only dismiss. Other values are ignored.
        switch (sdkLoginData.sdk_status) {
            case 0:
                showProgress();
                break;
            case 2:
                dismissProgress();
                switch (sdkLoginData.sdk_platform) {
                    case 1:
                        submit(sdkLoginData.openid, sdkLoginData.screen_name, sdkLoginData.access_token, sdkLoginData.unionid);
                        break;
                }
                break;
            case 1:
            case 3:
                dismissProgress();
                break;
        }
    }

    private void submit(String openid, String screenName, String access_token, String unionid) {
        // Created on the first submit and reused afterwards.
        if (registHelper == null) {
            registHelper = new WxBindHelper(getApplication());
        }
        registHelper.bindWxAccount(openid, screenName, access_token, unionid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegistStatus(WxBindData wxBindData) {
        // Same mapping as the mobile bind: 0 shows progress, 1 to 3 dismiss and report the error,
        // and 4 dismisses and closes the screen.
        switch (wxBindData.status) {
            case 0:
                showProgress();
                break;
            case 1:
                dismissProgress();
                showNetException();
                break;
            case 2:
                dismissProgress();
                showJsonError();
                break;
            case 3:
                dismissProgress();
                showApiError(wxBindData.msg);
                break;
            case 4:
                dismissProgress();
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the login helper, which may need them to finish a login
        // started by loginWeChat. The helper is skipped if it was never created.
        if (sdkLoginHelper != null) {
            sdkLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
