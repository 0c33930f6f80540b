/*
 * Holds the purchase items, the TeQuanItem privileges and two payment type strings, all left null
 * if the answer leaves them out.
 */
package com.bratetix.commonapp.pojo.shop.guizu;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Nobility purchase list, with the privileges and the Android payment ways.
 */
public class GuiZuBuyListResponse extends ResponseResult {

    public ArrayList<GuiZuBuyItem> data;
    public ArrayList<TeQuanItem> tequan;
    public String androidalitype;
    public String androidwxtype;
}
