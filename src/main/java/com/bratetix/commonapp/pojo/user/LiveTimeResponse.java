package com.bratetix.commonapp.pojo.user;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * 今日或累计直播时长；只读第一项。
 */
public class LiveTimeResponse extends ResponseResult {

    public ArrayList<LiveTimeItem> data;
}
