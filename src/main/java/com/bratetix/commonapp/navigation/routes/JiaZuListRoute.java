/*
 * Opens JiaZuListActivity from the calling activity. A null Intent becomes an empty one; for a
 * caller's Intent, setClass changes only the target and keeps its extras.
 */
package com.bratetix.commonapp.navigation.routes;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.clan.list.JiaZuListActivity;
import com.bratetix.commonapp.launch.ActivityLauncher;

public class JiaZuListRoute implements ActivityLauncher {

    @Override
    public void launch(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, JiaZuListActivity.class);
        context.startActivity(intent);
    }
}
