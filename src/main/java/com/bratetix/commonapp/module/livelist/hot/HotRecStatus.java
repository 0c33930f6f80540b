/*
 * A one-field event holder; a subscriber detects failure by a null livelist, so it checks that
 * before binding rows.
 */
package com.bratetix.commonapp.module.livelist.hot;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Hot-tab headline (toutiao) list result; livelist is null when the request or parse failed.
 */
public class HotRecStatus implements Serializable {
    public ArrayList<LiveItem> livelist;
}
