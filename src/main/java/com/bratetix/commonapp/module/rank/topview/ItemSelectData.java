/*
 * A Serializable holder. Position and item are separate public fields, and nothing here checks
 * that they agree.
 */
package com.bratetix.commonapp.module.rank.topview;

import com.bratetix.commonapp.pojo.rank.top.RankTopItem;

import java.io.Serializable;

/**
 * Event posted when a rank top tab is tapped, carrying its index and its item.
 */
public class ItemSelectData implements Serializable {

    public int position;
    public RankTopItem item;
}
