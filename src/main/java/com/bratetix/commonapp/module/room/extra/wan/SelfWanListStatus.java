package com.bratetix.commonapp.module.room.extra.wan;

import com.bratetix.commonapp.pojo.room.wan.WanItem;

import java.util.ArrayList;

/**
 * 主播自己的服务（wan）列表结果，list 为空表示请求失败。
 */
public class SelfWanListStatus {
    public ArrayList<WanItem> list;
}
