package com.bratetix.commonapp.navigation.routes;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.launch.ActivityLauncher;

/**
 * 个人中心的"开播"（kaibo）功能：打开开播页 StartShowActivity（认证检查、标题、进入推流）；
 * intent 为空时换成空的，带来的附加数据保留。
 */
public class PersonalMyRoomActivity implements ActivityLauncher {

    @Override
    public void launch(Activity context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClassName(context, "com.bratetix.commonapp.module.room.anchor.start.StartShowActivity");
        context.startActivity(intent);
    }
}
