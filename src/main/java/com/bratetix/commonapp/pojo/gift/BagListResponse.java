/*
 * Wraps BagGiftData entries; data is null until it is set from the answer.
 */
package com.bratetix.commonapp.pojo.gift;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * The user's backpack gifts.
 */
public class BagListResponse extends ResponseResult {

    public ArrayList<BagGiftData> data;
}
