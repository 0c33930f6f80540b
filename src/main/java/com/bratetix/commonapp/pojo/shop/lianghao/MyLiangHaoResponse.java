package com.bratetix.commonapp.pojo.shop.lianghao;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * 我的靓号列表。
 */
public class MyLiangHaoResponse extends ResponseResult {

    public ArrayList<MyLiangHaoItem> data;
}
