/*
 * Groups the guard list and two ShouHuType values from one query; receivers should null-check
 * shouhus before reading the others, since all fail together.
 */
package com.bratetix.commonapp.module.shop.activity.shouhu;

import com.bratetix.commonapp.pojo.shouhu.ShouHuItem;
import com.bratetix.commonapp.pojo.shouhu.ShouHuType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Result of the guard list query; every field is null when the query fails.
 */
public class ShouHuBuyListData implements Serializable {
    public ArrayList<ShouHuItem> shouhus;
    public ShouHuType jianxi;
    public ShouHuType tianshi;
}
