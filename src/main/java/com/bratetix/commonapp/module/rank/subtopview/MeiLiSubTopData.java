/*
 * A Serializable holder with one public items list that receivers read directly. It has no
 * initializer, so it starts null.
 */
package com.bratetix.commonapp.module.rank.subtopview;

import com.bratetix.commonapp.pojo.rank.top.RankTopItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The room charm rank's sub-tabs, posted whole by RankTopListHelper.
 */
public class MeiLiSubTopData implements Serializable {

    public ArrayList<RankTopItem> items;
}
