/*
 * Two separate lists of the same FunctionItem type; either one may be null, and each is read on
 * its own.
 */
package com.bratetix.commonapp.pojo.personalfunction;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Personal-page functions: the grid list and the top row.
 */
public class FunctionListResponse extends ResponseResult {

    public ArrayList<FunctionItem> data;
    public ArrayList<FunctionItem> data_top;
}
