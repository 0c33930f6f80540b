package com.bratetix.commonapp.pojo.user.friend;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * 粉丝、关注或好友的一页。
 */
public class FanFavListResponse extends ResponseResult {

    public ArrayList<FanFavItem> data;
}
