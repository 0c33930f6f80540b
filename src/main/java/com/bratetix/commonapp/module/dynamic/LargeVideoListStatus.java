/*
 * Wraps one page of DynamicItem results in its own class, so only subscribers of this type receive
 * it.
 */
package com.bratetix.commonapp.module.dynamic;

import com.bratetix.commonapp.pojo.dynamic.DynamicItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Event payload for the feed of videos that are not short videos.
 */
public class LargeVideoListStatus implements Serializable {
    public ArrayList<DynamicItem> list;
}
