package com.bratetix.commonapp.pojo.zuojia;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * 按类分组的坐骑列表。
 */
public class HorseListResponse extends ResponseResult {

    public ArrayList<HorseGroup> data;
}
