/*
 * Adds a list of LiveTimeItem entries to the common fields of ResponseResult.
 */
package com.bratetix.commonapp.pojo.user;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Today's or the total live time; only the first item is read.
 */
public class LiveTimeResponse extends ResponseResult {

    public ArrayList<LiveTimeItem> data;
}
