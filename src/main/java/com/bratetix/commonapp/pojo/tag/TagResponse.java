/*
 * Wraps TagItem entries in data, with no grouping.
 */
package com.bratetix.commonapp.pojo.tag;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * A tag list.
 */
public class TagResponse extends ResponseResult {

    public ArrayList<TagItem> data;
}
