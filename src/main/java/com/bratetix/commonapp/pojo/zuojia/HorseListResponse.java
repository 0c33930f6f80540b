/*
 * Adds a list of HorseGroup entries to the common fields of ResponseResult.
 */
package com.bratetix.commonapp.pojo.zuojia;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Rides grouped by kind.
 */
public class HorseListResponse extends ResponseResult {

    public ArrayList<HorseGroup> data;
}
