/*
 * A one-field event holder for a clan's rooms; a null livelist must be handled before iterating.
 */
package com.bratetix.commonapp.module.livelist.clan;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Live list of one clan; livelist is null when the request or parse failed.
 */
public class ClanListStatus implements Serializable {
    public ArrayList<LiveItem> livelist;
}
