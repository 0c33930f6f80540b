package com.bratetix.commonapp.module.room.dialog.game;

/**
 * 游戏列表已更新，主线程收到后刷新列表。
 */
public class GameListEvent {
}
