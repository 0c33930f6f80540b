/*
 * Wraps the home page's HomeTopItem tabs in data; nothing else is carried.
 */
package com.bratetix.commonapp.pojo.home.top;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Tab list for the home page.
 */
public class HomeTopListResponse extends ResponseResult {

    public ArrayList<HomeTopItem> data;
}
