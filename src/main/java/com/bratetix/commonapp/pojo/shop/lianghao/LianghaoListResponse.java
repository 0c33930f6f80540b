/*
 * Wraps the LianghaoItem numbers for sale in data, plus the two payment type strings as sent.
 */
package com.bratetix.commonapp.pojo.shop.lianghao;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Pretty numbers for sale and the Android payment ways.
 */
public class LianghaoListResponse extends ResponseResult {

    public ArrayList<LianghaoItem> data;
    public String androidalitype;
    public String androidwxtype;
}
