/*
 * Event carrying the number list and the two Android pay type strings; receivers should read the
 * pay types only when list is non-null.
 */
package com.bratetix.commonapp.module.shop.fragment.lianghao;

import com.bratetix.commonapp.pojo.shop.lianghao.LianghaoItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Result of a number list query; list is null when the query fails. The pay types come with a
 * successful answer.
 */
public class LiangHaoListData implements Serializable {
    public ArrayList<LianghaoItem> list;
    public String androidalitype;
    public String androidwxtype;
}
