package com.bratetix.commonapp.pojo.sign;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * 签到日历：已签到的时间戳列表和提示文字。
 */
public class SignInListResponse extends ResponseResult {

    public ArrayList<Long> usersign_time;
    public String message;
}
