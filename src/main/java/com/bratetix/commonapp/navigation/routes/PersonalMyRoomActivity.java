package com.bratetix.commonapp.navigation.routes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.launch.ActivityLauncher;
import com.bratetix.commonapp.navigation.route.ActivityRouter;

/**
 * 个人中心的"开播"（kaibo）功能：先选开播类型（普通、游戏、语音），再打开对应的开播页
 * （STARTSHOWACTIVITY、STARTGAMESHOWACTIVITY、STARTVOICESHOWACTIVITY）；带来的附加数据保留。
 */
public class PersonalMyRoomActivity implements ActivityLauncher {

    private static final String[] ROUTES = {"STARTSHOWACTIVITY", "STARTGAMESHOWACTIVITY", "STARTVOICESHOWACTIVITY"};

    @Override
    public void launch(Activity context, Intent intent) {
        new AlertDialog.Builder(context)
                .setItems(R.array.kaibo_types, (dialog, which) ->
                        ActivityRouter.getActivity(ROUTES[which]).launch(context, intent == null ? new Intent() : intent))
                .show();
    }
}
