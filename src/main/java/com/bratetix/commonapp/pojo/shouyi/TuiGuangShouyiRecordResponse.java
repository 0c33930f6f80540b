/*
 * Wraps TuiGuangShouyiRecordItem entries in data for one page.
 */
package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * A page of promotion income records.
 */
public class TuiGuangShouyiRecordResponse extends ResponseResult {

    public ArrayList<TuiGuangShouyiRecordItem> data;
}
