/*
 * Plain event wrapping the list of Admin records for the room.
 */
package com.bratetix.commonapp.widget.view.roomuser.adminuser;

import com.bratetix.commonapp.pojo.room.Admin;

import java.util.ArrayList;

/**
 * The loaded list of the room's admins.
 */
public class AdminListData {
    public ArrayList<Admin> admins;
}
