/*
 * Opens DynamicMainActivity, as DynamicMainRoute does. A null Intent is swapped for an empty one;
 * otherwise only the caller's Intent target is changed, and its extras stay.
 */
package com.bratetix.commonapp.navigation.routes;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.dynamic.activity.DynamicMainActivity;
import com.bratetix.commonapp.launch.ActivityLauncher;

public class DynamicMainAltRoute implements ActivityLauncher {

    @Override
    public void launch(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, DynamicMainActivity.class);
        context.startActivity(intent);
    }
}
