package com.bratetix.commonapp.pojo.shouhu;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * 守护购买列表，以及见习、天使两种守护。
 */
public class ShouHuListResponse extends ResponseResult {

    public ArrayList<ShouHuItem> data;
    public ShouHuType jianxi;
    public ShouHuType tianshi;
}
