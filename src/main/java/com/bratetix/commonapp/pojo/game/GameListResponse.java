/*
 * Wraps the GameItem entries in data; the class holds no room or paging details.
 */
package com.bratetix.commonapp.pojo.game;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * List of the games that can be opened in a room.
 */
public class GameListResponse extends ResponseResult {

    public ArrayList<GameItem> data;
}
