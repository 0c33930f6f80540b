/*
 * Launches the game-show start screen from the calling activity, reusing the caller's intent so
 * its extras are delivered.
 */
package com.bratetix.commonapp.navigation.routes;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.launch.ActivityLauncher;

/**
 * Opens StartGameShowActivity; a null intent is replaced by an empty one, and any extras passed in
 * are kept.
 */
public class StartGameShowActivity implements ActivityLauncher {

    @Override
    public void launch(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // The fully qualified name is required because this launcher shares the simple name; any
        // component set earlier is replaced.
        intent.setClass(context, com.bratetix.commonapp.module.room.anchor.start.StartGameShowActivity.class);
        context.startActivity(intent);
    }
}
