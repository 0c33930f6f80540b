/*
 * Tap event of the home tab strip, filled and posted by HomeTopView.
 */
package com.bratetix.commonapp.module.home.topview;

import com.bratetix.commonapp.pojo.home.top.HomeTopItem;

import java.io.Serializable;

/**
 * Event posted when a home top tab is tapped, carrying its index and its item.
 */
public class ItemSelectData implements Serializable {

    /**
     * Index of the tapped tab within the strip's list.
     */
    public int position;
    public HomeTopItem item;
}
