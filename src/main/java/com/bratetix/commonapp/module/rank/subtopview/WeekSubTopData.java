package com.bratetix.commonapp.module.rank.subtopview;

import com.bratetix.commonapp.pojo.rank.top.RankTopItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 周榜的子标签列表,由 RankTopListHelper 整体发出。
 */
public class WeekSubTopData implements Serializable {

    public ArrayList<RankTopItem> items;
}
