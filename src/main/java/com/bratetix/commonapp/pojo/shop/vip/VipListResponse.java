/*
 * The plans arrive as one flat list; grouping them under each VipType by typeid is left to the
 * reader.
 */
package com.bratetix.commonapp.pojo.shop.vip;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * VIP plans: data the plans, type the VIP kinds.
 */
public class VipListResponse extends ResponseResult {

    public ArrayList<Vip> data;
    public ArrayList<VipType> type;
}
