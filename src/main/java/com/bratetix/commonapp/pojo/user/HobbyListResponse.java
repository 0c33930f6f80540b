package com.bratetix.commonapp.pojo.user;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * 可选的兴趣爱好名称。
 */
public class HobbyListResponse extends ResponseResult {

    public ArrayList<String> data;
}
