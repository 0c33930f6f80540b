/*
 * Adds one list per kind of restriction to ResponseResult; blocked users arrive wrapped in
 * BlackListItem, while banned and kicked users arrive as bare User records.
 */
package com.bratetix.commonapp.pojo.user.black;

import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.user.User;

import java.util.ArrayList;

/**
 * Users blocked (data), banned from chat (bans) and kicked (kicks).
 */
public class BlackListResponse extends ResponseResult {

    public ArrayList<BlackListItem> data;
    public ArrayList<User> bans;
    public ArrayList<User> kicks;
}
