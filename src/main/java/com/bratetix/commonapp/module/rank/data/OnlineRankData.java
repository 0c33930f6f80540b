/*
 * A Serializable event holder whose single public list field starts null. Receivers read it
 * directly, without getters.
 */
package com.bratetix.commonapp.module.rank.data;

import com.bratetix.commonapp.pojo.rank.list.RankItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the online rank, posted by RankManager; list is null when there is no data.
 */
public class OnlineRankData implements Serializable {
    public ArrayList<RankItem> list;
}
