package com.bratetix.commonapp.pojo.user;

import com.bratetix.commonapp.pojo.ResponseResult;

/**
 * 指定时间段内的直播时长。
 */
public class LiveTimeHistoryResponse extends ResponseResult {

    public LiveTimeItem data;
}
