/*
 * Single-object payload: data is one LiveTimeItem, not a list.
 */
package com.bratetix.commonapp.pojo.user;

import com.bratetix.commonapp.pojo.ResponseResult;

/**
 * Live time within a given period.
 */
public class LiveTimeHistoryResponse extends ResponseResult {

    public LiveTimeItem data;
}
