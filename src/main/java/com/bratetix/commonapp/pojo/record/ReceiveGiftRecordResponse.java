/*
 * The page is in items, not data, unlike most list responses.
 */
package com.bratetix.commonapp.pojo.record;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * One page of received-gift records.
 */
public class ReceiveGiftRecordResponse extends ResponseResult {

    public ArrayList<ReceiveRecordItem> items;
}
