package com.bratetix.commonapp.pojo.setting.about;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * 关于我们页面的条目列表。
 */
public class AboutDetailResponse extends ResponseResult {

    public ArrayList<AboutItem> data;
}
