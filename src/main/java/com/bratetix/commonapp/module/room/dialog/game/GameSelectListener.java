/*
 * Callback that GameListDialog invokes with the tapped game; override onGameSelected.
 */
package com.bratetix.commonapp.module.room.dialog.game;

import com.bratetix.commonapp.pojo.game.GameItem;

public class GameSelectListener {
    public void onGameSelected(GameItem gameItem) {

    }
}
