/*
 * A list of GameShowListCate groups, so the rooms are read one level down.
 */
package com.bratetix.commonapp.pojo.livelist;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Game-show rooms grouped by category.
 */
public class GameShowListResponse extends ResponseResult {

    public ArrayList<GameShowListCate> data;
}
