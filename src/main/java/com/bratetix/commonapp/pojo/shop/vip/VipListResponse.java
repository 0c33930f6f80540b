package com.bratetix.commonapp.pojo.shop.vip;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * VIP 套餐列表：data 为套餐，type 为 VIP 种类。
 */
public class VipListResponse extends ResponseResult {

    public ArrayList<Vip> data;
    public ArrayList<VipType> type;
}
