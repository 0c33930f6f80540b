package com.bratetix.commonapp.pojo.shop.lianghao;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * 可购买的靓号列表和安卓支付方式。
 */
public class LianghaoListResponse extends ResponseResult {

    public ArrayList<LianghaoItem> data;
    public String androidalitype;
    public String androidwxtype;
}
