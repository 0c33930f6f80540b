/*
 * Readers should null-check list first; an empty list is a separate, non-null case.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao;

import com.bratetix.commonapp.pojo.shop.lianghao.MyLiangHaoItem;

import java.util.ArrayList;

/**
 * Posted with the user's numbers; list is null when loading failed.
 */
public class MyLiangHaoListData {
    public ArrayList<MyLiangHaoItem> list;
}
