/*
 * Adds one page of FanFavItem entries to ResponseResult; all three kinds of list share this shape.
 */
package com.bratetix.commonapp.pojo.user.friend;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * A page of fans, follows or friends.
 */
public class FanFavListResponse extends ResponseResult {

    public ArrayList<FanFavItem> data;
}
