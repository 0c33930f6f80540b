/*
 * number is kept as text and is never checked against the size of likepeople.
 */
package com.bratetix.commonapp.pojo.dynamic;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Likes of a post: the total count and the likers.
 */
public class LikeListResponse extends ResponseResult {

    public String number;
    public ArrayList<LikeItem> likepeople;
}
