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
 * Started by App.finishAllActivities: each start command has ChatConnection connect as the signed-in user on a background thread
 * (left alone when already connected as that user), stopping when it can't connect; on XmppDisConnectData (sign-out) it disconnects and stops itself, to start again at the next sign-in.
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
                // with no user or no connection it stops itself; a later App.finishAllActivities starts it again and retries.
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
