/*
 * A Serializable holder with one public items list, left null until the sender assigns it.
 * Receivers read the field directly.
 */
package com.bratetix.commonapp.module.rank.topview;

import com.bratetix.commonapp.pojo.rank.top.RankTopItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Rank tab items posted as one event. The selected flags are set from isDefaultOn.
 */
public class RankTopData implements Serializable {

    public ArrayList<RankTopItem> items;
}
