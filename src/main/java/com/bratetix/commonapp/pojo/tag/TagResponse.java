package com.bratetix.commonapp.pojo.tag;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * 标签列表。
 */
public class TagResponse extends ResponseResult {

    public ArrayList<TagItem> data;
}
