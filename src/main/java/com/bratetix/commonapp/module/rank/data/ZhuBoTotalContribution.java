/*
 * A Serializable holder with one public RankItem list. It has no initializer, so an unset instance
 * carries null rather than an empty list.
 */
package com.bratetix.commonapp.module.rank.data;

import com.bratetix.commonapp.pojo.rank.list.RankItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Top contributors of one anchor over all time; list may be null when nothing was delivered.
 */
public class ZhuBoTotalContribution implements Serializable {
    public ArrayList<RankItem> list;
}
