/*
 * A one-field event holder; check livelist for null before reading it, because a failed load
 * leaves it unset.
 */
package com.bratetix.commonapp.module.livelist.city;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Live list of a chosen city; livelist is null when the request or parse failed.
 */
public class CityLiveStatus implements Serializable {
    public ArrayList<LiveItem> livelist;
}
