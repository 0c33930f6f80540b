package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * 我推广的用户的一页。
 */
public class TuiGuangUserListResponse extends ResponseResult {

    public ArrayList<TuiGuangUser> data;
}
