/*
 * Runs the normal viewer room and lays a web container for the room's game page over it.
 * Everything else, including playback and the socket, comes from FullScreenPullActivity, which is
 * why each hook calls super first. The layout therefore has to carry the parent's view ids as well
 * as roomWebRL and roomviewRL.
 */
package com.bratetix.commonapp.module.room.viewer.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.viewer.normal.FullScreenPullActivity;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;

/**
 * Game room for viewers: enters as a normal room does; the room info's game page (game_url / bottom_url) opens in the web container over it.
 */
public class GameRoomActivity extends FullScreenPullActivity {

    private RoomWebRL roomWebRL;

    /**
     * Reuses the given intent, extras included, and only changes its target class. A null intent
     * becomes an empty one.
     */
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
        // The web container is attached after the parent's setup, so the room view it is given
        // already exists and mRoomInfo is loaded for setRoomInfo.
        roomWebRL.attach(this, findViewById(R.id.roomviewRL));
        roomWebRL.setRoomInfo(mRoomInfo);
    }

    @Override
    protected void onDestroy() {
        // The web content is torn down before the parent's onDestroy releases the player and
        // unregisters the room views.
        roomWebRL.destroyWeb();
        super.onDestroy();
    }
}
