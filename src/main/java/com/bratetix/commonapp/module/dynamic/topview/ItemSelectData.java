/*
 * Tap event of the dynamic tab strip, telling subscribers which tab was chosen.
 */
package com.bratetix.commonapp.module.dynamic.topview;

import com.bratetix.commonapp.pojo.dynamic.top.DynamicTopItem;

import java.io.Serializable;

/**
 * Event posted when a dynamic tab is tapped, carrying its index and its item.
 */
public class ItemSelectData implements Serializable {
    /**
     * Index of the tapped tab within the strip's list.
     */
    public int position;
    /**
     * The tapped tab's item.
     */
    public DynamicTopItem item;
}
