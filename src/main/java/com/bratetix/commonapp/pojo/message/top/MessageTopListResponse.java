/*
 * Wraps the message page's MessageTopItem tabs in data; data is null if the answer has none.
 */
package com.bratetix.commonapp.pojo.message.top;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Tab list for the message page.
 */
public class MessageTopListResponse extends ResponseResult {

    public ArrayList<MessageTopItem> data;
}
