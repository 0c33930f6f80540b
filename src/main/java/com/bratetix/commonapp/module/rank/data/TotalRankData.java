/*
 * A Serializable wrapper around a list of rank items, which stays null until it is assigned.
 */
package com.bratetix.commonapp.module.rank.data;

import com.bratetix.commonapp.pojo.rank.list.RankItem;

import java.io.Serializable;
import java.util.ArrayList;

public class TotalRankData implements Serializable {
    public ArrayList<RankItem> list;
}
