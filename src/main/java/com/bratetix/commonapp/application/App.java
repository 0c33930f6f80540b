package com.bratetix.commonapp.application;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.bratetix.alipush.AliPushHelper;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.application.base.BaseApp;
import com.bratetix.commonbase.application.base.TinkerAppLike;
import com.bratetix.lifecycle.ActivityLifecycleHelper;
import com.bratetix.lsp.helper.LspHelper;
import com.bratetix.smack.XmppService;
import com.bratetix.tbs.X5Init;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.ServiceUtil;

public class App extends BaseApp implements Runnable {
    public static final String TAG = "App";

    private ExecutorService executor;

    // Every constructor uses the same fixed Tinker setup; the arguments are ignored.
    public App(int loadTinkerJars, String tinkerApplicationLikeName, String delegateClassName, boolean tinkerLoadVerifyFlag) {
        super(7, TinkerAppLike.class.getName(), "com.tencent.tinker.loader.TinkerLoader", false);
    }

    public App(int loadTinkerJars) {
        super(7, TinkerAppLike.class.getName(), "com.tencent.tinker.loader.TinkerLoader", false);
    }

    public App(int loadTinkerJars, String tinkerApplicationLikeName) {
        super(7, TinkerAppLike.class.getName(), "com.tencent.tinker.loader.TinkerLoader", false);
    }

    public App() {
        super(7, TinkerAppLike.class.getName(), "com.tencent.tinker.loader.TinkerLoader", false);
    }

    public static App initStack() {
        return (App) App.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initComponents();
        runInBackground();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.d(TAG, "onTrimMemory: " + level);
        ImageLoader.trimMemory(this, level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoader.lowMemory(this);
    }

    /**
     * 启动 AppService 和 XmppService（如果尚未运行）
     */
    public final void finishAllActivities() {
        if (!ServiceUtil.isServiceRunning(this, getPackageName(), AppService.class.getName())) {
            startService(new Intent(this, AppService.class));
        }
        if (!ServiceUtil.isServiceRunning(this, getPackageName(), XmppService.class.getName())) {
            startService(new Intent(this, XmppService.class));
        }
    }


    private void initComponents() {
        createNotificationChannel();
        initBugly();
        initPush();
        ActivityLifecycleHelper.attachApplication(this);
    }

    private void runInBackground() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(this);
    }


    private void initBugly() {
        Bugly.init(this, "", true); //初始化，参数分别为上下文，AppID，是否开启debug模式

        Beta.canNotifyUserRestart = true;
        Beta.canAutoDownloadPatch = true; //设置是否自动下载补丁
        Beta.canAutoPatch = true; //设置是否自动合成补丁
    }

    private void initPush() {
        String xiaomiId = "";
        String xiaomiKey = "";
        AliPushHelper.register(this, xiaomiId, xiaomiKey);
    }

    @Override
    public void run() {
        LspHelper.init(this, "", "");
        X5Init.initX5(this);
    }

    private void createNotificationChannel() {
        // 创建NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            CharSequence name = getResources().getString(R.string.app_name);
            String cid = "1";
            String description = getResources().getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationChannel mChannel = new NotificationChannel(cid, name, importance);

            mChannel.setDescription(description);
            mChannel.enableLights(false);
            mChannel.setLightColor(Color.RED);

            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{});
            //最后在notificationmanager中创建该通知渠道
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

}
