/*
 * Starts LoginActivity from the given activity. Null is replaced by an empty Intent, and a passed
 * Intent keeps its extras with only its target changed.
 */
package com.bratetix.commonapp.navigation.routes;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.login.login.LoginActivity;
import com.bratetix.commonapp.launch.ActivityLauncher;

public class LoginRoute implements ActivityLauncher {

    @Override
    public void launch(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }
}
