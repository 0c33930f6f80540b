/*
 * Starts HomeActivity from the calling activity. A null Intent becomes an empty one; a given
 * Intent keeps its extras while setClass only replaces its target.
 */
package com.bratetix.commonapp.navigation.routes;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.launch.ActivityLauncher;

public class HomeRoute implements ActivityLauncher {

    @Override
    public void launch(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, HomeActivity.class);
        context.startActivity(intent);
    }
}
