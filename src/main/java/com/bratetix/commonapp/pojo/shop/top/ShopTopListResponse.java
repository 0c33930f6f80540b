/*
 * Wraps ShopTopItem tabs in data; each selected flag starts false.
 */
package com.bratetix.commonapp.pojo.shop.top;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * The shop's top tabs.
 */
public class ShopTopListResponse extends ResponseResult {

    public ArrayList<ShopTopItem> data;
}
