/*
 * Follow-list event from LiveListLoader; a null livelist means the load failed.
 */
package com.bratetix.commonapp.module.livelist.follow;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * 关注直播列表的加载结果
 */

public class LiveListState {
    public ArrayList<LiveItem> livelist;

}
