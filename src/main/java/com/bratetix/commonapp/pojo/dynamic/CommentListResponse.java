/*
 * List payload of CommentItem entries for a single page; no totals are carried.
 */
package com.bratetix.commonapp.pojo.dynamic;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * One page of comments on a post.
 */
public class CommentListResponse extends ResponseResult {

    public ArrayList<CommentItem> data;
}
