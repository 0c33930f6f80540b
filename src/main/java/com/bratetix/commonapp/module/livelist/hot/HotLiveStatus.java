/*
 * Serializable holder for one ArrayList of LiveItem entries; the public field starts as null until
 * it is assigned.
 */
package com.bratetix.commonapp.module.livelist.hot;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.io.Serializable;
import java.util.ArrayList;

public class HotLiveStatus implements Serializable {
    public ArrayList<LiveItem> livelist;
}
