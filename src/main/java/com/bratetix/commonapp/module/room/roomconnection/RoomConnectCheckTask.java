/*
 * Runs one round of connection checks per call of run: it closes the socket through
 * roomConnectHelper when no ping has been recorded for 60 s, reopens it with a growing delay, and
 * posts repush status events with the same growing delay. Each check has its own flag, and callers
 * record ping, reconnect and repush times through the setters that the tests compare with
 * TimeUtil.now().
 */
package com.bratetix.commonapp.module.room.roomconnection;

import android.util.Log;

import com.bratetix.commonapp.module.room.roomconnection.event.RepushStatusData;

import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;

public class RoomConnectCheckTask implements Runnable {
    private RoomConnectHelper roomConnectHelper;
    private static final long PING_TIMEOUT = 60 * 1000;
    private boolean pingEnabled = true;
    private boolean reconnectEnabled = false;
    private long lastReconnectTime;
    private static final long RECONNECT_DELAY = 5 * 1000;
    private long reconnectInterval = RECONNECT_DELAY;
    private int reconnectCount = 0;

    private static final String TAG = "RoomConnectHelper";

    private boolean repushEnabled = false;
    private long lastRepushTime;
    private static final long REPUSH_DELAY = 5 * 1000;
    private long repushInterval = REPUSH_DELAY;
    private int repushCount = 0;

    private long lastPingTime;
    private RepushStatusData repushStatus;

    public RoomConnectCheckTask(RoomConnectHelper roomConnectHelper) {
        this.roomConnectHelper = roomConnectHelper;
    }

    public void setLastPingTime(long time) {
        this.lastPingTime = time;
    }

    public void setPingEnabled(boolean enabled) {
        this.pingEnabled = enabled;
    }

    public void setReconnectEnabled(boolean enabled) {
        this.reconnectEnabled = enabled;
    }

    public void setRepushEnabled(boolean enabled) {
        this.repushEnabled = enabled;
    }

    /**
     * Recording a reconnect start also resets the backoff to 5 s.
     */
    public void setLastReconnectTime(long time) {
        this.lastReconnectTime = time;
        reconnectInterval = RECONNECT_DELAY;
    }

    public void setLastRepushTime(long time) {
        this.lastRepushTime = time;
        repushInterval = REPUSH_DELAY;
    }

    @Override
    public void run() {
        long curTime = TimeUtil.now();
        if (pingEnabled) {
            Log.d(TAG, "check ping");
            if (curTime - lastPingTime >= PING_TIMEOUT) {
                roomConnectHelper.closeSocket();
            }
        }
        if (reconnectEnabled) {
            // run never moves lastReconnectTime while the interval grows 5 s per attempt, so after
            // one setLastReconnectTime the attempts fire once elapsed time reaches 5 s, 10 s, 15 s
            // and so on.
            if (curTime - lastReconnectTime >= reconnectInterval) {
                Log.d(TAG, "reconnect...");
                reconnectCount++;
                // after five attempts stop retrying and let the close option show
                if (reconnectCount >= 5) {
                    // On the fifth attempt reconnecting is turned off and the count reset, yet
                    // openSocket below still runs for that attempt; earlier attempts pass false to
                    // setReconnecting.
                    setReconnectEnabled(false);
                    roomConnectHelper.setReconnecting(true);
                    reconnectCount = 0;
                } else {
                    roomConnectHelper.setReconnecting(false);
                }
                reconnectInterval = reconnectInterval + RECONNECT_DELAY;
                roomConnectHelper.openSocket();

            }
        }

        if (repushEnabled) {
            if (curTime - lastRepushTime >= repushInterval) {
                // One RepushStatusData is created and reused, so every post delivers the same
                // object with canShowClose overwritten.
                if (repushStatus == null) {
                    repushStatus = new RepushStatusData();
                }
                Log.d(TAG, "repush...");
                repushCount++;
                // The fifth post carries canShowClose true and turns repush off until it is
                // enabled again.
                if (repushCount >= 5) {
                    setRepushEnabled(false);
                    repushStatus.canShowClose = true;
                    repushCount = 0;
                } else {
                    repushStatus.canShowClose = false;
                }
                repushInterval = repushInterval + REPUSH_DELAY;
                EventBus.getDefault().post(repushStatus);
            }
        }
    }

}
