/*
 * Wraps GameShouyiRecordItem entries in data; no totals are carried.
 */
package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * A page of game income records.
 */
public class GameShouyiRecordResponse extends ResponseResult {

    public ArrayList<GameShouyiRecordItem> data;
}
