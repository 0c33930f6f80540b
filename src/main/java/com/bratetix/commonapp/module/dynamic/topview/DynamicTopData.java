/*
 * Event object that delivers the dynamic page's tab list in one post.
 */
package com.bratetix.commonapp.module.dynamic.topview;

import com.bratetix.commonapp.pojo.dynamic.top.DynamicTopItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Event carrying the tabs of the dynamic page.
 */
public class DynamicTopData implements Serializable {
    /**
     * The tabs in display order, as the poster built them.
     */
    public ArrayList<DynamicTopItem> items;
}
