package com.bratetix.smack;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.bratetix.smack.event.XmppDisConnectData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 由 App.finishAllActivities 启动：每次启动命令都在后台线程让 ChatConnection 以当前登录用户连接
 * （已连着同一用户时不动），连不上就停止；收到 XmppDisConnectData（退出登录）时断开并停止自身，下次登录再启动。
 */
public class XmppService extends Service {
    private ExecutorService executor;

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // 未登录或连不上时停止自身，之后的 App.finishAllActivities 会再次启动它并重试。
                if (!ChatConnection.getInstance(getApplication()).connect()) {
                    stopSelf(startId);
                }
            }
        });
        return START_STICKY;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisConnect(XmppDisConnectData data) {
        disconnect();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        disconnect();
        executor.shutdown();
        super.onDestroy();
    }

    private void disconnect() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                ChatConnection.getInstance(getApplication()).disconnect();
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
