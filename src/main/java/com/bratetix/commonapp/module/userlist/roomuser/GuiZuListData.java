/*
 * Serializable event holder with no logic. roomnumber names the room whose users the list holds,
 * so a receiver can match the event to the room it shows.
 */
package com.bratetix.commonapp.module.userlist.roomuser;

import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Event posted on the EventBus with a room's guizu (noble) users; list is null when the request
 * failed.
 */
public class GuiZuListData implements Serializable {
    public ArrayList<RoomUser> list;
    public String roomnumber;
}
