package com.bratetix.commonapp.pojo.user.bottomtag;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * 用户主页底部标签列表。
 */
public class UserBottomListResponse extends ResponseResult {

    public ArrayList<UserBottomItem> data;
}
