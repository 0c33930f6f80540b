/*
 * Opens MyAdManageActivity from the given activity. A null Intent becomes a new empty one; a
 * caller's Intent keeps its extras, and only its class is set.
 */
package com.bratetix.commonapp.navigation.routes;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.lequan_adv.adv.manage.MyAdManageActivity;
import com.bratetix.commonapp.launch.ActivityLauncher;

public class MyAdManageRoute implements ActivityLauncher {

    @Override
    public void launch(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, MyAdManageActivity.class);
        context.startActivity(intent);
    }
}
