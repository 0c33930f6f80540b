package com.bratetix.commonapp.pojo.shop.top;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * 商城顶部标签列表。
 */
public class ShopTopListResponse extends ResponseResult {

    public ArrayList<ShopTopItem> data;
}
