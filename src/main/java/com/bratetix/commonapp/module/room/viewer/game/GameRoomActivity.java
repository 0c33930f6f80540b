package com.bratetix.commonapp.module.room.viewer.game;

import android.content.Context;
import android.content.Intent;

import com.bratetix.commonapp.module.room.viewer.normal.FullScreenPullActivity;

/**
 * 游戏直播间观看页，与普通直播间同样进房。
 */
public class GameRoomActivity extends FullScreenPullActivity {

    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, GameRoomActivity.class);
        } else {
            intent.setClass(context, GameRoomActivity.class);
        }
        context.startActivity(intent);
    }
}
