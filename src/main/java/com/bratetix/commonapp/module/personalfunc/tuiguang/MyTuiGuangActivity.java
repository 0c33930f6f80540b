/*
 * Shows the current user's id and QR code image from the user cache, and loads a description from
 * the server into tv_detail. afterOnCreate starts the request before setInfo fills the views. The
 * HTTP callback posts a XingTanDetailData through EventBus, and onDetailResut applies it on the
 * main thread. That delivery depends on the registration in onCreate, which onDestroy undoes.
 * Back, share and QR-code clicks are handled in onClick; share and QR code route to other screens
 * by string key, using the cached QR values.
 */
package com.bratetix.commonapp.module.personalfunc.tuiguang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.shouyi.XingTanDesResponse;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.activity.largepic.PicItem;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyTuiGuangActivity extends BaseTitleActivity {
    private ImageView iv_back;
    private TextView tv_code;
    private ImageView iv_code;
    private ImageView iv_share;
    private TextView tv_detail;

    private UserCache mUserInfo;

    /**
     * Created on the first successful response and reused for later posts.
     */
    private XingTanDetailData xingTanDetailData;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mytuiguang);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The request is asynchronous, so setInfo fills the views before any response arrives.
        queryDetail();
        setInfo();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_code = (TextView) findViewById(R.id.tv_code);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                Intent intent = new Intent();
                intent.putExtra("MODE", 8);
                // The share screen gets the cached QR image as the picture and the QR link as the
                // URL.
                intent.putExtra("SHAREPIC", mUserInfo.qr_code);
                intent.putExtra("SHAREURL", mUserInfo.qr_link);
                ActivityRouter.getActivity("SHARECHOOSEACTIVITY").launch(MyTuiGuangActivity.this, intent);
                break;
            case R.id.iv_code:
                Intent lintent = new Intent();
                // The same QR image path serves as both the large and the thumbnail picture for
                // the viewer.
                PicItem item = new PicItem();
                item.large = mUserInfo.qr_code;
                item.thum = mUserInfo.qr_code;
                lintent.putExtra("PICPATH", item);
                ActivityRouter.getActivity("LARGEPICACTIVITY").launch(MyTuiGuangActivity.this, lintent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void setInfo() {
        // onClick reads mUserInfo for share and QR code, so those clicks depend on this having run
        // in afterOnCreate.
        mUserInfo = UserCache.getInstance().getCache();
        tv_code.setText(mUserInfo.userid);
        ImageLoader.load(MyTuiGuangActivity.this, iv_code, mUserInfo.qr_code);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetailResut(XingTanDetailData res) {
        // An empty or null detail leaves whatever text the view already shows.
        if (!StringUtil.isEmpty(res.detail)) {
            tv_detail.setText(res.detail);
        }
    }


    private void queryDetail() {
        // No request parameters are sent. On failure the callback does nothing, so tv_detail keeps
        // its current text.
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.mainHost + "v2/xingtan/detail?", (RequestParam) null, new HttpCallback() {

            @Override
            public void onFailure(final CallMessage call, Throwable e) {
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    XingTanDesResponse response = new Gson().fromJson(result, XingTanDesResponse.class);
                    // Only api_code "200" produces an event. Parse errors are swallowed, so bad
                    // responses leave the screen unchanged.
                    if (response.getApi_code().equals("200")) {
                        if (xingTanDetailData == null) {
                            xingTanDetailData = new XingTanDetailData();
                        }
                        xingTanDetailData.detail = response.info;
                        EventBus.getDefault().post(xingTanDetailData);
                    }
                } catch (Exception e) {

                }
            }
        });
    }
}
