/*
 * Wraps RecordTopItem tabs in data; selected starts false on each entry.
 */
package com.bratetix.commonapp.pojo.record;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Tab list for the balance records page.
 */
public class RecordTopListResponse extends ResponseResult {

    public ArrayList<RecordTopItem> data;
}
