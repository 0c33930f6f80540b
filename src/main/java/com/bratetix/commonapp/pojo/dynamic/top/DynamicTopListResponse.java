/*
 * Wraps the feed's DynamicTopItem tabs in data; data is null when the answer has no list.
 */
package com.bratetix.commonapp.pojo.dynamic.top;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Tab list for the dynamic feed.
 */
public class DynamicTopListResponse extends ResponseResult {

    public ArrayList<DynamicTopItem> data;
}
