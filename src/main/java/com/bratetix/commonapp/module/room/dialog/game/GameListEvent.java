package com.bratetix.commonapp.module.room.dialog.game;

/**
 * The game list was updated; the main thread refreshes the list.
 */
public class GameListEvent {
}
