/*
 * Shows a list dialog of show types and hands the launch to the route picked by its index, so
 * nothing opens until the user chooses.
 */
package com.bratetix.commonapp.navigation.routes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.launch.ActivityLauncher;
import com.bratetix.commonapp.navigation.route.ActivityRouter;

/**
 * The personal centre's "kaibo" (go live) function: first chooses the kind of show (normal, game, voice), then opens its start screen
 * (STARTSHOWACTIVITY, STARTGAMESHOWACTIVITY, STARTVOICESHOWACTIVITY); extras passed in are kept.
 */
public class PersonalMyRoomActivity implements ActivityLauncher {

    /**
     * The dialog's selected index is used directly into this array, so its order and length must
     * match the entries of R.array.kaibo_types.
     */
    private static final String[] ROUTES = {"STARTSHOWACTIVITY", "STARTGAMESHOWACTIVITY", "STARTVOICESHOWACTIVITY"};

    @Override
    public void launch(Activity context, Intent intent) {
        // The null check runs inside the click handler, after the user has picked an item;
        // dismissing the dialog launches nothing.
        new AlertDialog.Builder(context)
                .setItems(R.array.kaibo_types, (dialog, which) ->
                        ActivityRouter.getActivity(ROUTES[which]).launch(context, intent == null ? new Intent() : intent))
                .show();
    }
}
