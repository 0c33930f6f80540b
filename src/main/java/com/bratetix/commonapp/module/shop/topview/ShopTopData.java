/*
 * Serializable holder of the shop top tab items that ShopTopListHelper posts on EventBus.
 */
package com.bratetix.commonapp.module.shop.topview;

import com.bratetix.commonapp.pojo.shop.top.ShopTopItem;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopTopData implements Serializable {
    public ArrayList<ShopTopItem> items;
}
