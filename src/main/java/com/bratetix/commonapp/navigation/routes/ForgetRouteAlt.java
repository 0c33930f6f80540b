/*
 * Opens ForgetActivity, the same as ForgetRoute. Passing null starts the screen with an empty
 * Intent, and a given Intent keeps its extras with only the class changed.
 */
package com.bratetix.commonapp.navigation.routes;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.login.password.forget.ForgetActivity;
import com.bratetix.commonapp.launch.ActivityLauncher;

public class ForgetRouteAlt implements ActivityLauncher {

    @Override
    public void launch(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, ForgetActivity.class);
        context.startActivity(intent);
    }
}
