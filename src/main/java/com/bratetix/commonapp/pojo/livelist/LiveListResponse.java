/*
 * Wraps LiveItem rooms in data, with no category grouping.
 */
package com.bratetix.commonapp.pojo.livelist;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * One page of live rooms.
 */
public class LiveListResponse extends ResponseResult {

    public ArrayList<LiveItem> data;
}
