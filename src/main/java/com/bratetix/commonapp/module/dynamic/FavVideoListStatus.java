/*
 * Wraps one page of DynamicItem results; FavVideoListActivity passes its list straight to
 * showPage.
 */
package com.bratetix.commonapp.module.dynamic;

import com.bratetix.commonapp.pojo.dynamic.DynamicItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Event payload for the videos I liked.
 */
public class FavVideoListStatus implements Serializable {
    public ArrayList<DynamicItem> list;
}
