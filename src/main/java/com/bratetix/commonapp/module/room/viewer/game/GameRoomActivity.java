package com.bratetix.commonapp.module.room.viewer.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.viewer.normal.FullScreenPullActivity;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;

/**
 * 游戏直播间观看页：与普通直播间同样进房，房间信息里的游戏页（game_url / bottom_url）在其上的网页容器里打开。
 */
public class GameRoomActivity extends FullScreenPullActivity {

    private RoomWebRL roomWebRL;

    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, GameRoomActivity.class);
        } else {
            intent.setClass(context, GameRoomActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_game_room);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        super.onFindView(savedInstanceState);
        roomWebRL = (RoomWebRL) findViewById(R.id.roomWebRL);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        roomWebRL.attach(this, findViewById(R.id.roomviewRL));
        roomWebRL.setRoomInfo(mRoomInfo);
    }

    @Override
    protected void onDestroy() {
        roomWebRL.destroyWeb();
        super.onDestroy();
    }
}
