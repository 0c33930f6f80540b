/*
 * List payload of JiaZuItem entries; the class holds no paging fields of its own.
 */
package com.bratetix.commonapp.pojo.clan;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * One page of the clan list.
 */
public class JiaZuListResponse extends ResponseResult {

    public ArrayList<JiaZuItem> data;
}
