package com.bratetix.commonapp.pojo.user.roomuser;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomUserList implements Serializable {
    public String num;
    public ArrayList<RoomUser> data;
    public ArrayList<RoomUser> user;

    /**
     * Prefers data and falls back to user when data is null; returns null if both are null.
     */
    public ArrayList<RoomUser> getData() {
        if (this.data == null) {
            return this.user;
        }
        return data;
    }
}
