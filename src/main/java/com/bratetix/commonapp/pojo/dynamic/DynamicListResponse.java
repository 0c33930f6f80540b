/*
 * Holds only the DynamicItem entries of a page, with no count or cursor.
 */
package com.bratetix.commonapp.pojo.dynamic;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * One page of posts.
 */
public class DynamicListResponse extends ResponseResult {

    public ArrayList<DynamicItem> data;
}
