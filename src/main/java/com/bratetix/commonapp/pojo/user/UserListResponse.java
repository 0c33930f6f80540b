/*
 * Adds one page of User records to the common fields of ResponseResult.
 */
package com.bratetix.commonapp.pojo.user;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * One page of users, as answered by the user search and filter requests.
 */
public class UserListResponse extends ResponseResult {
    public ArrayList<User> data;
}
