/*
 * Starts RankSingleActivity, the same screen as RankSingleRoute. Null becomes an empty Intent; a
 * supplied Intent keeps its extras with only its class changed.
 */
package com.bratetix.commonapp.navigation.routes;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.module.rank.activity.RankSingleActivity;
import com.bratetix.commonapp.launch.ActivityLauncher;

public class RankSingleAltRoute implements ActivityLauncher {

    @Override
    public void launch(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, RankSingleActivity.class);
        context.startActivity(intent);
    }
}
