/*
 * Event payload holding a room's guard list, its room number, and whether the current user appears
 * in that list.
 */
package com.bratetix.commonapp.module.userlist.roomuser;

import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;

import java.io.Serializable;
import java.util.ArrayList;

public class GuardListData implements Serializable {

    public ArrayList< RoomUser > list;
    public String roomnumber;
    public String userid;
    public boolean isGuard;


}
