package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * 兑换记录的一页。
 */
public class ExchangeRecordResponse extends ResponseResult {

    public ArrayList<ExchangeRecordItem> data;
}
