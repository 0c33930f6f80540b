/*
 * Event object a subscriber receives with the game rank tab's games.
 */
package com.bratetix.commonapp.module.game;

import com.bratetix.commonapp.pojo.game.GameItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Game list result for the game rank tab; list is null when loading failed.
 */
public class RankGameListData implements Serializable {
    /**
     * Only null marks a failed load, so an empty list still counts as a finished load.
     */
    public ArrayList<GameItem> list;
}
