package com.bratetix.commonapp.module.rank.data;

import com.bratetix.commonapp.pojo.rank.list.RankItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 日榜一页的数据,由 RankManager 发出;没有数据时 list 为 null。
 */
public class DayRankData implements Serializable {
    public ArrayList<RankItem> list;
}
