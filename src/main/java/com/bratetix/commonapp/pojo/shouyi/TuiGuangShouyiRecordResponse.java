package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * 推广收益记录的一页。
 */
public class TuiGuangShouyiRecordResponse extends ResponseResult {

    public ArrayList<TuiGuangShouyiRecordItem> data;
}
