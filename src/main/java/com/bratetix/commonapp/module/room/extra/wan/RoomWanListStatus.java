/*
 * Carries one room's list of paid service (wan) items, tagged with the number of the room they
 * belong to.
 */
package com.bratetix.commonapp.module.room.extra.wan;

import com.bratetix.commonapp.pojo.room.wan.WanItem;

import java.util.ArrayList;

/**
 * The room's paid services (wan) list; an empty list means the request failed.
 */
public class RoomWanListStatus {
    public String roomnumber;
    public ArrayList<WanItem> list;
}
