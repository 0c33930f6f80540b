/*
 * Besides the slots, every price and count is a string, so left_num and price must be parsed
 * before they are compared or charged.
 */
package com.bratetix.commonapp.pojo.lequan_adv;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Ad slots with the price, the slots left, the validity and the payment channel types.
 */
public class LQAdvListResponse extends ResponseResult {

    public ArrayList<LQAdvItem> data;
    public String androidwxtype;
    public String androidalitype;
    public String left_num;
    public String price;
    public String vaildate;
}
