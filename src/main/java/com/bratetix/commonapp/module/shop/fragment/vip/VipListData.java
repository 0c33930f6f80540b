/*
 * Two lists from one query; checking either one for null tells whether the query succeeded, since
 * both fail together.
 */
package com.bratetix.commonapp.module.shop.fragment.vip;

import com.bratetix.commonapp.pojo.shop.vip.Vip;
import com.bratetix.commonapp.pojo.shop.vip.VipType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Result of the vip list query; both lists are null when the query fails.
 */
public class VipListData implements Serializable {
    public ArrayList<Vip> vips;
    public ArrayList<VipType> viptypes;
}
