package com.bratetix.commonapp.pojo.shop.guizu;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * 贵族购买列表，附带特权列表和安卓支付方式。
 */
public class GuiZuBuyListResponse extends ResponseResult {

    public ArrayList<GuiZuBuyItem> data;
    public ArrayList<TeQuanItem> tequan;
    public String androidalitype;
    public String androidwxtype;
}
