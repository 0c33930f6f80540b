package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * 提现记录的一页。
 */
public class WithDrawRecordResponse extends ResponseResult {

    public ArrayList<WithDrawRecordItem> data;
}
