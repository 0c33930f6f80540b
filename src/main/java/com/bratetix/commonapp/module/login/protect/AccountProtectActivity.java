/*
 * Account-protection screen that decodes a background image off the main thread and waits for the
 * user to submit a protection code. A worker thread fills a shared BitmapData holder and posts it
 * through EventBus, and the main-thread subscriber draws it if it is still unrecycled. A non-empty
 * code goes to UserManager.validateProtectCode. Any ProtectValiResult event then refreshes the
 * user and closes the screen. onDestroy stops the executor, recycles the bitmap and unregisters.
 */
package com.bratetix.commonapp.module.login.protect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.user.UserManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号安全
 */
public class AccountProtectActivity extends BaseTitleActivity {

    private TextView tv_submit;
    private EditText et_code;
    private TextView tv_help;
    private ImageView iv_bg;
    /**
     * Created lazily in loadBitmap as a cached pool; it is nulled in onDestroy after being shut
     * down.
     */
    private ExecutorService mExecutorService;
    /**
     * Written on the worker thread and cleared on the main thread; a held bitmap lets a later load
     * skip decoding.
     */
    private BitmapData bitmapData;

    private UserManager userHelper;

    @Override
    protected void onSetContentView(Bundle bundle) {
        setContentView(R.layout.activity_denger_account);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        EventBus.getDefault().register(this);
        super.onCreate(bundle);
    }

    @Override
    protected void afterOnCreate(Bundle bundle) {
        loadBitmap();
    }


    @Override
    protected void onFindView(Bundle bundle) {
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_help = (TextView) findViewById(R.id.tv_help);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
    }

    @Override
    protected void onSetListener(Bundle bundle) {
        super.onSetListener(bundle);
        tv_help.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_help:
                Intent intent = new Intent();
                intent.putExtra("URL", "");
                ActivityRouter.getActivity("WEBACTIVITY").launch(this, intent);
                break;
            case R.id.tv_submit:
                submit();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        clearBitmap();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The empty body, without a super call, makes the back key do nothing; in this class, finish
     * is called only from onValiResult.
     */
    @Override
    public void onBackPressed() {

    }

    private void loadBitmap() {
        // Nothing is decoded when the background view was not found.
        if (iv_bg == null) {
            return;
        }
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                if (bitmapData == null) {
                    bitmapData = new BitmapData();
                }
                Bitmap bitmap = bitmapData.bitmap;
                // Decodes only when nothing is cached or the cached bitmap was recycled, for
                // example by clearBitmap.
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapUtil.decodeResource(getResources(), R.drawable.mobile_login_bg);
                    bitmapData.bitmap = bitmap;
                }
                // Posted from the worker thread; the MAIN thread mode on onLoadBitmap moves
                // delivery to the UI thread, where setImageBitmap may be called.
                EventBus.getDefault().post(bitmapData);
            }
        });
    }

    private void clearBitmap() {
        if (bitmapData != null) {
            Bitmap bitmap = bitmapData.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmapData = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        if (data == null) {
            return;
        }
        Bitmap bitmap = data.bitmap;
        // A bitmap recycled after it was posted is skipped rather than drawn.
        if (bitmap != null && !bitmap.isRecycled()) {
            iv_bg.setImageBitmap(bitmap);
        }

    }

    public void submit() {
        String code = et_code.getText().toString();
        // An empty code is dropped with no message to the user.
        if (StringUtil.isEmpty(code)) {
            return;
        }
        if (userHelper == null) {
            userHelper = new UserManager(getApplication());
        }
        userHelper.validateProtectCode(this, code);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onValiResult(ProtectValiResult result) {
        // The result object is not inspected: every ProtectValiResult re-queries user data and
        // closes the screen.
        UserManager.postUserQuery();
        finish();
    }


}
