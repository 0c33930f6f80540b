/*
 * Shows the first cached welcome image with a skip countdown, then moves on to the guide, login or
 * message screen. afterOnCreate reads WelcomeImgCache. When the first item's local file exists,
 * loadBitmap decodes it on a pool thread and posts a BitmapData, then one TimeData per second,
 * through EventBus. The MAIN-thread subscribers size and show the image and refresh the skip
 * label. The isExited flag is shared by the worker loop and nextActivity, so the screen leaves
 * only once and the loop stops after that.
 */
package com.bratetix.commonapp.module.launcher.welcome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.screen.ScreenCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.cache.welcome.WelcomeImgCache;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.message.MessageStarter;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.pojo.launcher.ImgItem;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.CollectionUtil;
import lib.util.IntentUtil;
import lib.util.ScreenUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WelcomImgActivity extends BaseRouterActivity {
    private ImageView iv_welcome;
    private TextView tv_skip;
    /**
     * Seconds left in the countdown; the worker thread decrements it and onTimeNotify reads it to
     * decide when to leave.
     */
    private int delayTime = 3;
    private String txt = "";

    @Override
    protected void onSetContentView(Bundle bundle) {
        setContentView(R.layout.activity_welcomimg);
    }

    private ArrayList<ImgItem> imgItems;
    private boolean showGuide;
    /**
     * Set by nextActivity; it turns later calls into no-ops and ends the countdown loop in
     * loadBitmap.
     */
    private boolean isExited = false;
    private ExecutorService mExecutorService;
    private BitmapData bitmapData;
    private TimeData timeData;

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        showGuide = intent.getBooleanExtra("SHOWGUIDE", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate runs and unregistered in onDestroy, so both subscriber
        // methods can receive what loadBitmap posts.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

        txt = getResources().getString(R.string.Welcome_txt_skip);

        imgItems = WelcomeImgCache.getCache(getApplication());

        // With no cached items, or a first item whose file is missing (such as a slot
        // WelcomeImgManager cleared for an empty picture), the screen is skipped at once without a
        // countdown.
        if (CollectionUtil.isEmpty(imgItems)) {
            nextActivity();
        } else {
            File file = new File(imgItems.get(0).localfile);
            if (file.exists()) {
                loadBitmap(file.getAbsolutePath());
            } else {
                nextActivity();
            }
        }
    }

    private void loadBitmap(String path) {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // The bitmap is decoded only when none is held or the held one was recycled;
                // otherwise the existing one is posted again.
                if (bitmapData == null) {
                    bitmapData = new BitmapData();
                }
                Bitmap bitmap = bitmapData.bitmap;
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapUtil.decodeFile(path);
                    bitmapData.bitmap = bitmap;
                }
                if (timeData == null) {
                    timeData = new TimeData();
                }
                timeData.time = String.valueOf(delayTime);

                EventBus.getDefault().post(bitmapData);

                // count down once per second, waiting while the activity is not active
                while (delayTime >= 0 && !isExited) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    // Ticks are held back while isActive is false, so time spent in that state
                    // does not use up the countdown.
                    while (!isActive) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                    }
                    timeData.time = String.valueOf(delayTime);
                    EventBus.getDefault().post(timeData);
                    // With delayTime 3 the label counts down from 3 in one-second steps, and the
                    // loop stops once delayTime drops below zero or isExited is set.
                    delayTime--;
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        if (data == null) {
            return;
        }
        Bitmap bitmap = data.bitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            iv_welcome.setImageBitmap(data.bitmap);

            float width = ScreenUtil.getDisplayMetrics(this).widthPixels;
            float screenHeight = ScreenCache.getCache(getApplication()).screenHeight;
            float orgWidth = bitmap.getWidth();
            float orgHeight = bitmap.getHeight();
            // h is the image height when scaled to the screen width. If that falls short of the
            // screen height, the image is scaled to the screen height instead and can be wider
            // than the screen: a 720x1080 bitmap on a 1080-wide, 1920-high screen gives h 1620, so
            // s is about 1.78 and the view becomes 1280x1920.
            float h = width / orgWidth * orgHeight;
            if (h < screenHeight) {
                float s = screenHeight / orgHeight;
                iv_welcome.getLayoutParams().width = (int) (orgWidth * s);
                iv_welcome.getLayoutParams().height = (int) screenHeight;
            } else {
                iv_welcome.getLayoutParams().width = (int) width;
                iv_welcome.getLayoutParams().height = (int) h;
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeNotify(TimeData n) {
        if (n == null) {
            return;
        }
        tv_skip.setText(txt + " " + n.time);
        // delayTime is read at delivery time, so the screen leaves on the first tick handled after
        // the worker has counted it down to zero or below.
        if (delayTime <= 0) {
            nextActivity();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown pool, recycles the displayed bitmap and drops its holder before
        // unregistering from EventBus.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        if (bitmapData != null) {
            Bitmap bitmap = bitmapData.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmapData = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_welcome = (ImageView) findViewById(R.id.iv_welcome);
        tv_skip = (TextView) findViewById(R.id.tv_skip);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        tv_skip.setOnClickListener(this);
        iv_welcome.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.tv_skip:
                nextActivity();
                break;
            case R.id.iv_welcome:
                // Tapping the image opens the first item's url in a browser without calling
                // nextActivity; an item with an empty url does nothing.
                if (!CollectionUtil.isEmpty(imgItems)) {
                    String url = imgItems.get(0).url;
                    if (!StringUtil.isEmpty(url)) {
                        Intent intent = IntentUtil.getBrowserIntent(url);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    private void nextActivity() {
        // Skip clicks and countdown ticks can both reach this; the flag lets only the first one
        // launch a screen.
        if (isExited) {
            return;
        }
        isExited = true;
        if (showGuide) {
            // A guide request from the launching intent wins; otherwise a cached user decides
            // between the login screen and MessageStarter.onUserLogin with that user. This screen
            // finishes in every case.
            ActivityRouter.getActivity("GUIDEACTIVITY").launch(this, null);
        } else {
            boolean cache = UserManager.checkCachedUser(getApplication(), false);
            if (!cache) {
                ActivityRouter.getActivity("LOGINACTIVITY").launch(this, null);
            } else {
                MessageStarter.onUserLogin(this, UserCache.getInstance().getCache());
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is routed to App.initStack().exitApp(false) instead of the default finish.
        App.initStack().exitApp(false);
    }
}
