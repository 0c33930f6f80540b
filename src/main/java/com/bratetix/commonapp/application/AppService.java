package com.bratetix.commonapp.application;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.bratetix.amap.LocationHelper;
import com.bratetix.amap.LocationStatus;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.message.MessageCache;
import com.bratetix.commonapp.module.city.list.CityQueryData;
import com.bratetix.commonapp.module.city.list.CityQueryHelper;
import com.bratetix.commonapp.module.gift.GiftDataLoader;
import com.bratetix.commonapp.module.gift.GiftQueryData;
import com.bratetix.commonapp.module.launcher.config.ConfigLoader;
import com.bratetix.commonapp.module.launcher.launch.LauncherActivity;
import com.bratetix.commonapp.module.launcher.welcome.WelcomeImgManager;
import com.bratetix.commonapp.module.message.MessageHelper;
import com.bratetix.commonapp.module.message.QueryUnReadData;
import com.bratetix.commonapp.module.message.SysMsgListData;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.message.UnReadChatTotalData;
import com.bratetix.commonapp.module.network.NetWorkChangeReceiver;
import com.bratetix.commonapp.module.network.NetWorkStatus;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.module.user.UserQueryData;
import com.bratetix.commonapp.module.versioncheck.ApkUpdateManager;
import com.bratetix.commonapp.module.versioncheck.FindLocalApkStatus;
import com.bratetix.commonapp.module.versioncheck.VersionCheckStatus;
import com.bratetix.commonapp.module.zuojia.ZuoJiaHorseManager;
import com.bratetix.commonapp.module.zuojia.ZuoJiaQueryData;
import com.bratetix.commonbase.event.FireBaseTokenData;
import com.bratetix.smack.event.NewXmppMessageEvent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppService extends Service implements Runnable {
    public static final String TAG = "AppService";

    private ScheduledExecutorService scheduler;
    private UserManager userQueryHelper;
    private ConfigLoader launcherQueryHelper;
    private GiftDataLoader giftQueryHelper;
    private ZuoJiaHorseManager zuoJiaQueryHelper;
    private WelcomeImgManager welcomeHelper;
    private ApkUpdateManager versionCheckHelper;
    private CityQueryHelper cityQueryHelper;
    private LocationHelper locationHelper;
    private MessageHelper messageQueryHelper;
    private TotalUnReadData totalUnRead;
    private NetWorkStatus netStatus;
    private ConnectivityManager.NetworkCallback networkCallback;
    private NetWorkChangeReceiver networkReceiver;
    private Toast toast;

    private long shortInterval = 10 * 60 * 1000;
    private long mediumInterval = 20 * 60 * 1000;
    private long longInterval = 30 * 60 * 1000;
    private long lastShortRun;
    private long lastMediumRun;
    private long lastLongRun;
    private int notifyId;

    private int sysUnread = 0;
    private int chatUnread = 0;

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
        super.onCreate();
        if (scheduler == null) {
            lastShortRun = lastMediumRun = lastLongRun = TimeUtil.now();
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.scheduleAtFixedRate(this, 30, 30, TimeUnit.SECONDS);
        }
        // 使AppService变为前台服务
        startForegroundNotice();

        registerNetworkCallback();

    }

    private void startForegroundNotice() {

        notifyId = (int) (TimeUtil.now() / 1000);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "1");
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(getResources().getString(R.string.Appservice_notify_title));
        builder.setContentText(getResources().getString(R.string.Appservice_notify_content));
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(getApplication(), LauncherActivity.class);
        builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        Notification notification = builder.build();
        startForeground(notifyId, notification);
    }

    /**
     * 如果service进程被杀，保留service的状态为开始状态，但不保留递送的intent对象。
     * 随后系统会尝试重新创建service，由于服务状态为开始状态，
     * <p>所以创建服务后一定会调用onStartCommand(Intent,int,int)方法。</p>
     * 如果在此期间没有任何启动命令被传递到service，那么参数Intent将为null。
     */
    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, START_STICKY, startId);
        return result;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler.shutdownNow();
            scheduler = null;
        }
        EventBus.getDefault().unregister(this);
        stopLocation();
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        super.onDestroy();
    }

    private void runWelcome() {
        if (welcomeHelper == null) {
            welcomeHelper = new WelcomeImgManager(getApplication());
        }
        welcomeHelper.fetchWelcomeImgs();
    }

    //===================UserQueryHelper=============================
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNeedNotifyFireToken(FireBaseTokenData event) {
        try {
            if (userQueryHelper == null) {
                userQueryHelper = new UserManager(getApplication());
            }
            userQueryHelper.updateFcmToken(event.fireToken);
        } catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNeedQuerySelf(UserQueryData event) {
        try {
            queryUser();
        } catch (Exception e) {
        }
    }

    private void queryUser() {
        if (userQueryHelper == null) {
            userQueryHelper = new UserManager(getApplication());
        }
        userQueryHelper.loadCurrentUser();
    }
    //===================UserQueryHelper end=============================

    //===================Launcher=============================

    private void queryLauncher() {
        if (launcherQueryHelper == null) {
            launcherQueryHelper = new ConfigLoader(getApplication());
        }
        launcherQueryHelper.fetchConfig();
    }
    //===================Launcher end=============================

    //===================GiftHelper=============================

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNeedQueryGift(GiftQueryData event) {
        try {
            queryGift();
        } catch (Exception e) {
        }
    }

    private void queryGift() {
        if (giftQueryHelper == null) {
            giftQueryHelper = new GiftDataLoader(getApplication());
        }
        giftQueryHelper.loadGiftData();
    }
    //===================GiftHelper end=============================

    //===================ZuoJiaQueryHelper=============================
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNeedQueryZuoJia(ZuoJiaQueryData event) {
        try {
            queryZuoJia();
        } catch (Exception e) {
        }
    }

    private void queryZuoJia() {
        if (zuoJiaQueryHelper == null) {
            zuoJiaQueryHelper = new ZuoJiaHorseManager(getApplication());
        }
        zuoJiaQueryHelper.postNotify();
    }
    //===================ZuoJiaQueryHelper end=============================

    //===================CityQueryHelper=============================
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNeedQueryCity(CityQueryData event) {
        try {
            queryCity();
        } catch (Exception e) {
        }
    }

    private void queryCity() {
        if (cityQueryHelper == null) {
            cityQueryHelper = new CityQueryHelper(getApplication());
        }
        cityQueryHelper.loadCities();
    }
    //===================CityQueryHelper end=============================

    //===================VersionCheckHelper=============================
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onVersionCheckStatus(VersionCheckStatus status) {
        try {
            if (status.status == 0) {
                checkVersion();
            } else if (status.status == 4) {
                handleVersionStatus(status);
            }
        } catch (Exception e) {
        }
    }

    private void checkVersion() {
        if (versionCheckHelper == null) {
            versionCheckHelper = new ApkUpdateManager(getApplication());
        }
        versionCheckHelper.checkForUpdate();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNeedFindLocalApk(FindLocalApkStatus status) {
        try {
            if (versionCheckHelper != null) {
                versionCheckHelper.remindInstallIfDownloaded();
            }
        } catch (Exception e) {
        }
    }

    private void handleVersionStatus(VersionCheckStatus status) {
        if (versionCheckHelper == null) {
            versionCheckHelper = new ApkUpdateManager(getApplication());
        }
        versionCheckHelper.setVersionCheckStatus(status);
        versionCheckHelper.downloadApk();
    }
    //===================VersionCheckHelper end=============================

    //===================LocationHelper=============================
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void startLocation(LocationStatus status) {
        try {
            locationHelper = LocationHelper.getInstance(getApplication());
            locationHelper.startLocation();
        } catch (Exception e) {
        }
    }

    private void stopLocation() {
        if (locationHelper != null) {
            locationHelper.destroy();
        }
    }
    //===================LocationHelper end=============================

    //====================messageQuery==========================
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetXmppMessage(final NewXmppMessageEvent event) {
        try {
            queryUnread();
            queryChatUnread();
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onCallToQueryUnread(QueryUnReadData event) {
        try {
            queryUnread();
            queryChatUnread();
        } catch (Exception e) {
        }
    }

    private void queryUnread() {
        if (messageQueryHelper == null) {
            messageQueryHelper = new MessageHelper(getApplication());
        }
        messageQueryHelper.loadFirstSysMsg();
    }

    //获取未读的消息数量
    private void queryChatUnread() {
        if (messageQueryHelper == null) {
            messageQueryHelper = new MessageHelper(getApplication());
        }
        messageQueryHelper.refreshUnReadTotal();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSysMsgResult(SysMsgListData event) {
        try {
            if (MessageCache.getCache(getApplication()).lastsysisread) {
                sysUnread = 0;
            } else {
                sysUnread = 1;
            }
            postTotalUnread();
        } catch (Exception e) {
        }

    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onChatUnReadResult(UnReadChatTotalData event) {
        try {
            chatUnread = event.unread;
            postTotalUnread();
        } catch (Exception e) {
        }
    }

    private void postTotalUnread() {
        int total = sysUnread + chatUnread;
        if (totalUnRead == null) {
            totalUnRead = new TotalUnReadData();
        }
        totalUnRead.unread = total;
        EventBus.getDefault().post(totalUnRead);
    }

    //====================messageQuery end=======================

    @Override
    public void run() {

        try {
            Log.d(TAG, "run: AppService is running");
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            long currentTime = TimeUtil.now();

            if (currentTime - lastShortRun >= shortInterval) {
                lastShortRun = currentTime;

                queryLauncher();
                runWelcome();
                queryUser();
            }
            if (currentTime - lastMediumRun >= mediumInterval) {
                lastMediumRun = currentTime;
                queryGift();
                queryZuoJia();
            }

            if (currentTime - lastLongRun >= longInterval) {
                lastLongRun = currentTime;
                checkVersion();
            }

        } catch (Exception e) {
        }


    }


    private void registerNetworkCallback() {
        if (Build.VERSION.SDK_INT >= 24) {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    try {
                        updateNetworkStatus(network);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onLost(Network network) {
                    try {
                        updateNetworkStatus(network);
                    } catch (Exception e) {
                    }
                }
            };
            manager.requestNetwork(new NetworkRequest.Builder().build(), networkCallback);
        } else {
            networkReceiver = new NetWorkChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, filter);
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void updateNetworkStatus(Network network) {
        if (netStatus == null) {
            netStatus = new NetWorkStatus();
        }
        netStatus.isWifiValied = false;
        netStatus.is4GValied = false;
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connManager.getNetworkInfo(network);
        if (mobNetInfo != null) {
            if (NetworkInfo.State.CONNECTED == mobNetInfo.getState()) {
                if (mobNetInfo.isAvailable()) {
                    if (mobNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {// wifi
                        netStatus.isWifiValied = true;
                    } else if (mobNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        netStatus.is4GValied = true;
                    }
                }
            } else {
                if (mobNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {//wifi
                    netStatus.isWifiValied = false;
                } else if (mobNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    netStatus.is4GValied = false;
                }

            }
        }
        if (netStatus.is4GValied) {
            showFourGTip();
        }
    }

    private void showFourGTip() {
        try {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            toast = Toast.makeText(getApplication(), getResources().getString(R.string.Net_tip_4g), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        } catch (Exception e) {
        }
    }
}
