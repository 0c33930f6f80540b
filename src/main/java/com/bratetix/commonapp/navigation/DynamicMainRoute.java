/*
 * Starts DynamicMainActivity from the given activity. A null Intent becomes an empty one; with a
 * supplied Intent only the target class changes, and its extras are kept.
 */
package com.bratetix.commonapp.navigation;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.dynamic.activity.DynamicMainActivity;
import com.bratetix.commonapp.launch.ActivityLauncher;

public class DynamicMainRoute implements ActivityLauncher {

    @Override
    public void launch(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, DynamicMainActivity.class);
        context.startActivity(intent);
    }
}
