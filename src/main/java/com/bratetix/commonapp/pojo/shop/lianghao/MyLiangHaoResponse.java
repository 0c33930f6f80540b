/*
 * Wraps MyLiangHaoItem entries in data, one for each owned number.
 */
package com.bratetix.commonapp.pojo.shop.lianghao;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * My pretty numbers.
 */
public class MyLiangHaoResponse extends ResponseResult {

    public ArrayList<MyLiangHaoItem> data;
}
