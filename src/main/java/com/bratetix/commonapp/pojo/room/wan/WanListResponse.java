package com.bratetix.commonapp.pojo.room.wan;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * 主播"玩法"列表的返回。
 */
public class WanListResponse extends ResponseResult {

    public ArrayList<WanItem> data;
}
