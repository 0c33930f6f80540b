/*
 * Adds the list of FriendTopItem tabs to the common fields of ResponseResult.
 */
package com.bratetix.commonapp.pojo.user.friend;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * The tabs at the top of the friends page.
 */
public class FriendTopListResponse extends ResponseResult {

    public ArrayList<FriendTopItem> data;
}
