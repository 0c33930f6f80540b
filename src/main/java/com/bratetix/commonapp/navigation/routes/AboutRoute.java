/*
 * Opens AboutActivity from the calling activity. A null Intent becomes an empty one, and a passed
 * Intent keeps its extras while its target is replaced.
 */
package com.bratetix.commonapp.navigation.routes;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.setting.about.AboutActivity;
import com.bratetix.commonapp.launch.ActivityLauncher;

public class AboutRoute implements ActivityLauncher {

    @Override
    public void launch(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, AboutActivity.class);
        context.startActivity(intent);
    }
}
