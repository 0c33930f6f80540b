/*
 * Wraps YXItem tags in data, each with its own chosen flag.
 */
package com.bratetix.commonapp.pojo.room;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Impression tags that can be given to an anchor.
 */
public class ZhuboYXResponse extends ResponseResult {

    public ArrayList<YXItem> data;
}
