/*
 * Adds the list of UserBottomItem tabs to the common fields of ResponseResult.
 */
package com.bratetix.commonapp.pojo.user.bottomtag;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * The tabs at the bottom of a user page.
 */
public class UserBottomListResponse extends ResponseResult {

    public ArrayList<UserBottomItem> data;
}
