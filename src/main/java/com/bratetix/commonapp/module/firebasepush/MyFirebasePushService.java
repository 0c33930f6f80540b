/*
 * Opens the live watch screen when a push arrives with sender tag "1v1" and passes the raw payload
 * as the "extraMap" string extra. All other pushes are ignored.
 */
package com.bratetix.commonapp.module.firebasepush;

import android.content.Intent;

import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.firbase.BaseFirbasemessageService;

public class MyFirebasePushService extends BaseFirbasemessageService {
    @Override
    protected void onPushMessage(String from, String payload) {
        if ("1v1".equals(from)) {
            Intent intent = new Intent();
            intent.putExtra("extraMap", payload);
            // The new-task flag is needed because the start is made from the application context,
            // not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WatchLiveActivity.startFrom(App.getInstance().getApplicationContext(), intent);
        }
    }
}
