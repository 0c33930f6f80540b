/*
 * Subscribers tell failure apart from a result only by livelist being null, so test that first.
 */
package com.bratetix.commonapp.module.livelist.city;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Nearby live list; livelist is null when the request or parse failed.
 */
public class NearLiveStatus implements Serializable {
    public ArrayList<LiveItem> livelist;
}
