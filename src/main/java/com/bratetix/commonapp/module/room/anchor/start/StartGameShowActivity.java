/*
 * Extends the base start flow with a game choice. The choice is kept in a field and added to the
 * push intent as GAMEID. The game label is made visible and clickable here, and the start click is
 * intercepted, so the base flow only builds the push intent once a game has been chosen.
 */
package com.bratetix.commonapp.module.room.anchor.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.dialog.game.GameListDialog;
import com.bratetix.commonapp.module.room.dialog.game.GameSelectListener;
import com.bratetix.commonapp.pojo.game.GameItem;

/**
 * Start screen of a game show: on top of the start screen, picks a game from the game list (v2/game) and hands its id to the push screen; without a game chosen, the list opens first.
 */
public class StartGameShowActivity extends StartShowActivity {

    private TextView tv_game;
    private GameListDialog gameListDialog;
    private GameItem game;

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        super.onFindView(savedInstanceState);
        tv_game = (TextView) findViewById(R.id.tv_game);
        tv_game.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        tv_game.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Returning before super.onClick keeps the base start handling, and with it pushIntent,
        // from running while game is null. Without this guard, pushIntent would dereference a null
        // game.
        if (v.getId() == R.id.tv_game || (v.getId() == R.id.tv_start && game == null)) {
            showGameList();
            return;
        }
        super.onClick(v);
    }

    private void showGameList() {
        // The dialog is built once and reused. Its listener overwrites game on each pick, so the
        // last pick wins.
        if (gameListDialog == null) {
            gameListDialog = new GameListDialog(this);
            gameListDialog.setGameSelectListener(new GameSelectListener() {
                @Override
                public void onGameSelected(GameItem item) {
                    game = item;
                    tv_game.setText(item.name);
                }
            });
        }
        // The room number is reread from the user cache on every show, rather than being fixed
        // when the dialog is created.
        gameListDialog.setRoomNumber(UserCache.getInstance().getCache().usernumber);
        gameListDialog.show();
    }

    @Override
    protected Intent pushIntent() {
        Intent intent = super.pushIntent();
        // game is non-null here when this is reached from the start button, because onClick
        // diverts that click to the game list until a game is chosen.
        intent.putExtra("GAMEID", game.gameid);
        return intent;
    }
}
