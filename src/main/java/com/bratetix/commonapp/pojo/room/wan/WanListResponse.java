/*
 * Wraps WanItem entries in data; no prices are resolved here.
 */
package com.bratetix.commonapp.pojo.room.wan;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * The anchor's list of paid services ("wan").
 */
public class WanListResponse extends ResponseResult {

    public ArrayList<WanItem> data;
}
