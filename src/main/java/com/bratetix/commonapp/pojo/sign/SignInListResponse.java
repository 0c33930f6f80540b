/*
 * usersign_time holds boxed Longs, so a null element would throw when it is unboxed.
 */
package com.bratetix.commonapp.pojo.sign;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * Check-in calendar: the time stamps checked in and a tip text.
 */
public class SignInListResponse extends ResponseResult {

    public ArrayList<Long> usersign_time;
    public String message;
}
