/*
 * Wraps SysNewItem entries in data; the order is kept as received, and nothing here sorts.
 */
package com.bratetix.commonapp.pojo.message;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * One page of system messages, newest first.
 */
public class SysNewListResponse extends ResponseResult {

    public ArrayList<SysNewItem> data;
}
