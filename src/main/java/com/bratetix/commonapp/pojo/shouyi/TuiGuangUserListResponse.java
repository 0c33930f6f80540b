/*
 * Wraps TuiGuangUser entries in data for one page.
 */
package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * A page of the users I brought in.
 */
public class TuiGuangUserListResponse extends ResponseResult {

    public ArrayList<TuiGuangUser> data;
}
