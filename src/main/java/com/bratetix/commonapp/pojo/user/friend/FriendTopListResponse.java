package com.bratetix.commonapp.pojo.user.friend;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * 好友页顶部标签列表。
 */
public class FriendTopListResponse extends ResponseResult {

    public ArrayList<FriendTopItem> data;
}
