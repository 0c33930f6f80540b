/*
 * Single-field event, so receivers must check livelist for null before iterating, because a null
 * list and an empty list mean different things.
 */
package com.bratetix.commonapp.module.search.activity;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Hot live list shown on the search screen; livelist is null when the request or parse failed.
 */
public class SearchHotListStatus implements Serializable {
    public ArrayList<LiveItem> livelist;
}
