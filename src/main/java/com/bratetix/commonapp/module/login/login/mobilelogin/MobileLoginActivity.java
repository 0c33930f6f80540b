/*
 * Runs the mobile-number and password login screen. Click handling passes the typed mobile number
 * and password to LoginHelper. LoginData status events, delivered on the main thread through
 * EventBus, drive the progress dialog, error messages and toasts. A NotifyUserData event closes
 * the screen. The background image is decoded on a worker thread and handed back as a BitmapData
 * event, which is set on iv_bg. The activity subscribes to EventBus before creation and
 * unsubscribes in onDestroy, after it stops the worker pool and recycles the bitmap.
 */
package com.bratetix.commonapp.module.login.login.mobilelogin;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.login.login.LoginData;
import com.bratetix.commonapp.module.login.login.LoginHelper;
import com.bratetix.commonapp.module.user.NotifyUserData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MobileLoginActivity extends BaseTitleActivity {
    private ImageView iv_bg;
    private ImageView iv_back;
    private TextView tv_login;
    private TextView tv_regist;
    private TextView tv_forget;
    private EditText et_mobile;
    private EditText et_pwd;
    /**
     * Created lazily by loadBitmap and shut down and cleared in onDestroy, so a later loadBitmap
     * would build a new pool.
     */
    private ExecutorService mExecutorService;
    /**
     * Written by the worker thread in loadBitmap and read by the main-thread subscriber;
     * clearBitmap recycles its bitmap and drops it.
     */
    private BitmapData bitmapData;
    /**
     * Set by initLogin from afterOnCreate; while it is null, onClick ignores every click,
     * including back.
     */
    private LoginHelper loginHelper;


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mobile_login);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subscribing before super.onCreate means the activity already receives events posted
        // during the base class's creation steps, such as the BitmapData posted by loadBitmap.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // loadBitmap returns without loading while iv_bg is null, so it depends on onFindView
        // having run first.
        loadBitmap();
        initLogin();
    }

    @Override
    protected void onResumed() {
        super.onResumed();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tv_login = (TextView) this.findViewById(R.id.tv_login);
        tv_regist = (TextView) this.findViewById(R.id.tv_regist);
        tv_forget = (TextView) this.findViewById(R.id.tv_forget);
        et_mobile = (EditText) this.findViewById(R.id.et_mobile);
        et_pwd = (EditText) this.findViewById(R.id.et_pwd);
        iv_bg = (ImageView) this.findViewById(R.id.iv_bg);
        iv_back = (ImageView) this.findViewById(R.id.iv_back);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        if (tv_regist != null) {
            tv_regist.setOnClickListener(this);
        }
        if (tv_login != null) {
            tv_login.setOnClickListener(this);
        }
        if (tv_forget != null) {
            tv_forget.setOnClickListener(this);
        }
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before initLogin has created the helper are dropped.
        if (loginHelper == null) {
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_regist:
                ActivityRouter.getActivity("REGISTACTIVITY").launch(this, null);
                break;
            case R.id.tv_login:
                // The raw field text is passed without trimming; outcomes come back as LoginData
                // events handled in onLoginStatus.
                loginHelper.login(et_mobile.getText().toString(), et_pwd.getText().toString());
                break;
            case R.id.tv_forget:
                ActivityRouter.getActivity("FORGETACTIVITY").launch(this, null);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mExecutorService != null) {
            // shutdown blocks new tasks and shutdownNow interrupts a decode that is still running.
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        // Runs after the pool is stopped, so the worker is less likely to write a fresh bitmap
        // into the holder after it has been cleared.
        clearBitmap();
        // Without this, EventBus would keep a reference to the finished activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void loadBitmap() {
        if (iv_bg == null) {
            return;
        }
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // If the holder already has a bitmap that is not recycled, it is reused, so a
                // repeated call posts it again without decoding it again.
                if (bitmapData == null) {
                    bitmapData = new BitmapData();
                }
                Bitmap bitmap = bitmapData.bitmap;
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapUtil.decodeResource(getResources(), R.drawable.mobile_login_bg);
                    bitmapData.bitmap = bitmap;
                }
                // Posted from the worker thread; the MAIN thread mode on onLoadBitmap moves
                // delivery to the UI thread.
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
            // Dropping the holder makes a later loadBitmap create a new one and decode again.
            bitmapData = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        if (data == null) {
            return;
        }
        Bitmap bitmap = data.bitmap;
        // A bitmap that clearBitmap recycled between posting and delivery is not set on the view.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        iv_bg.setImageBitmap(bitmap);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(NotifyUserData data) {
        finish();
    }

    private void initLogin() {
        if (loginHelper == null) {
            // The helper gets the Application rather than the activity, so it does not hold on to
            // this screen.
            loginHelper = new LoginHelper(getApplication());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatus(LoginData data) {
        // Status 0 shows progress. Statuses 1 to 3 hide it and show a network, parse or server
        // error, the last with data.msg. Status 4 only hides progress. Statuses 5 and 6 show the
        // account and password toasts and leave progress as it is. Any other value is ignored.
        switch (data.status) {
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
                showApiError(data.msg);
                break;
            case 4:
                dismissProgress();
                break;
            case 5:
                showToastLong(getResources().getString(R.string.Login_tip_account));
                break;
            case 6:
                showToastLong(getResources().getString(R.string.Login_tip_password));
                break;
        }
    }
}
