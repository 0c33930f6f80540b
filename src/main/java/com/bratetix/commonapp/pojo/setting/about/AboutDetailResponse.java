/*
 * Wraps AboutItem entries in data, in the order received.
 */
package com.bratetix.commonapp.pojo.setting.about;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Entries of the about page.
 */
public class AboutDetailResponse extends ResponseResult {

    public ArrayList<AboutItem> data;
}
