/*
 * Serializable event holder with no logic. roomnumber identifies the room this page belongs to, so
 * receivers can tell pages from different rooms apart.
 */
package com.bratetix.commonapp.module.userlist.roomuser;

import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Event posted on the EventBus with one page of a room's online users; list is null when the
 * request failed.
 */
public class RoomOnlineListData implements Serializable {
    public ArrayList<RoomUser> list;
    public String roomnumber;
}
