/*
 * Event with public fields; position and item describe the same tab and are meant to be set
 * together.
 */
package com.bratetix.commonapp.module.shop.topview;

import com.bratetix.commonapp.pojo.shop.top.ShopTopItem;

import java.io.Serializable;

/**
 * Event posted when a shop top tab is tapped, carrying its index and its item.
 */
public class ItemSelectData implements Serializable {

    public int position;
    public ShopTopItem item;
}
