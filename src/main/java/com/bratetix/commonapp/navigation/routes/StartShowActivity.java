/*
 * Launches the normal show start screen from the calling activity, reusing the caller's intent so
 * its extras arrive.
 */
package com.bratetix.commonapp.navigation.routes;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.launch.ActivityLauncher;

/**
 * Opens StartShowActivity; a null intent is replaced by an empty one, and any extras passed in are
 * kept.
 */
public class StartShowActivity implements ActivityLauncher {

    @Override
    public void launch(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // The fully qualified name is needed because the simple name StartShowActivity refers to
        // this launcher.
        intent.setClass(context, com.bratetix.commonapp.module.room.anchor.start.StartShowActivity.class);
        context.startActivity(intent);
    }
}
