/*
 * Starts OtoListMainActivity from the passed activity. A null Intent is replaced by an empty one,
 * and a given Intent keeps its extras with only its class reset.
 */
package com.bratetix.commonapp.navigation;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.oto.list.OtoListMainActivity;
import com.bratetix.commonapp.launch.ActivityLauncher;

public class OtoListMainRoute implements ActivityLauncher {

    @Override
    public void launch(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, OtoListMainActivity.class);
        context.startActivity(intent);
    }
}
