/*
 * Payload for one banner placement; data, notice and noticeurl stay null when the answer leaves
 * them out, since nothing here sets them.
 */
package com.bratetix.commonapp.pojo.adv;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Banner list for one placement plus the scrolling notice text and its link.
 */
public class AdvResponse extends ResponseResult {

    public ArrayList<AdvItem> data;
    public String notice;
    public String noticeurl;
}
