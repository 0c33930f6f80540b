/*
 * The records sit in items rather than data, and bullet_count is text that must be parsed before
 * it can be used as a number.
 */
package com.bratetix.commonapp.pojo.record;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * One page of sent-gift records, with the user's bullet-message count.
 */
public class SendGiftRecordResponse extends ResponseResult {

    public ArrayList<SendRecordItem> items;
    public String bullet_count;
}
