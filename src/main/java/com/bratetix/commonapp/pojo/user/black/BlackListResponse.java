package com.bratetix.commonapp.pojo.user.black;

import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.user.User;

import java.util.ArrayList;

/**
 * 黑名单（data）、禁言（bans）和踢出（kicks）的用户。
 */
public class BlackListResponse extends ResponseResult {

    public ArrayList<BlackListItem> data;
    public ArrayList<User> bans;
    public ArrayList<User> kicks;
}
