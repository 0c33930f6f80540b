package com.bratetix.commonapp.widget.view.roomuser.adminuser;

import com.bratetix.commonapp.pojo.room.Admin;

import java.util.ArrayList;

/**
 * 房间管理员列表的加载结果。
 */
public class AdminListData {
    public ArrayList<Admin> admins;
}
