/*
 * Wraps plain Gift entries in data, with no category or count fields.
 */
package com.bratetix.commonapp.pojo.gift;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Gift list.
 */
public class GiftListResponse extends ResponseResult {

    public ArrayList<Gift> data;
}
