package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * 游戏收益记录的一页。
 */
public class GameShouyiRecordResponse extends ResponseResult {

    public ArrayList<GameShouyiRecordItem> data;
}
