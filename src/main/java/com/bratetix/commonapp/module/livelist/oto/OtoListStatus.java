/*
 * A one-field event holder; guard against a null livelist before reading its size or items.
 */
package com.bratetix.commonapp.module.livelist.oto;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One-to-one live list; livelist is null when the request or parse failed.
 */
public class OtoListStatus implements Serializable {
    public ArrayList<LiveItem> livelist;
}
