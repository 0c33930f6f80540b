package com.bratetix.commonapp.module.room.extra.wan;

import com.bratetix.commonapp.pojo.room.wan.WanItem;

import java.util.ArrayList;

/**
 * 房间的服务（wan）列表结果，list 为空表示请求失败。
 */
public class RoomWanListStatus {
    public String roomnumber;
    public ArrayList<WanItem> list;
}
