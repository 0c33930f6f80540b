package com.bratetix.commonapp.module.dynamic.comments;

import com.bratetix.commonapp.pojo.dynamic.CommentItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Event carrying the page of comments of the post dynamicid; list is null when loading failed.
 */
public class CommentsResultData implements Serializable {
    public String dynamicid;
    public int page;
    public ArrayList<CommentItem> list;
}
