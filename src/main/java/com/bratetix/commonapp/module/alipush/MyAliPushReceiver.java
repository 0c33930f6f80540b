/*
 * Handles incoming push messages. Only a message titled "1v1" that arrives while the screen is on
 * opens WatchLiveActivity, passing the message content as the "extraMap" extra. It returns true
 * only in that case, and false for any other title or when the screen is off.
 */
package com.bratetix.commonapp.module.alipush;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.bratetix.alipush.AbsAliPushReceiver;
import com.bratetix.commonapp.module.room.WatchLiveActivity;

public class MyAliPushReceiver extends AbsAliPushReceiver {

    @Override
    protected boolean onPushMessage(String title, String content) {
        if ("1v1".equals(title)) {
            PowerManager mPowerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = mPowerManager.isScreenOn();
            if (isScreenOn) {
                Intent intent = new Intent();
                intent.putExtra("extraMap", content);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                WatchLiveActivity.startFrom(getContext(), intent);
                return true;
            }
            return false;
        }

        return false;
    }
}
