/*
 * A one-field holder; subscribers receive the same list object the sender posted.
 */
package com.bratetix.commonapp.module.lequan_adv.videotop.list;

import com.bratetix.commonapp.pojo.dynamic.DynamicItem;

import java.util.ArrayList;

/**
 * Re-posts my video list, sorted with the topped videos first, to the main thread.
 */
public class SortedListStatus {
    public ArrayList<DynamicItem> list;
}
