/*
 * Holds the current user's own list of wan items, with no room number attached, for use as one
 * event object.
 */
package com.bratetix.commonapp.module.room.extra.wan;

import com.bratetix.commonapp.pojo.room.wan.WanItem;

import java.util.ArrayList;

/**
 * The anchor's own paid services (wan) list; an empty list means the request failed.
 */
public class SelfWanListStatus {
    public ArrayList<WanItem> list;
}
