/*
 * Holds the options in data and the two payment channel strings exactly as sent, with no parsing.
 */
package com.bratetix.commonapp.pojo.dynamic;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Paid options for pinning a video, with the payment channel types.
 */
public class VideoTopPayListResponse extends ResponseResult {

    public ArrayList<VideoTopPayItem> data;
    public String androidalitype;
    public String androidwxtype;
}
