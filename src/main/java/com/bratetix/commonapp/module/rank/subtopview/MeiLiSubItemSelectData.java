/*
 * A Serializable event holder. Position and item are independent public fields, so a receiver gets
 * exactly the pair the sender set.
 */
package com.bratetix.commonapp.module.rank.subtopview;

import com.bratetix.commonapp.pojo.rank.top.RankTopItem;

import java.io.Serializable;

/**
 * Posted when a sub-tab of the room charm rank is tapped, with its position and item.
 */
public class MeiLiSubItemSelectData implements Serializable {

    public int position;
    public RankTopItem item;
}
