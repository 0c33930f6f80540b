/*
 * Carries a whole User in data instead of a single flag.
 */
package com.bratetix.commonapp.pojo.setting;

import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.user.User;

/**
 * Answer to binding a mobile or WeChat; data is the user after binding, whose oauths lists the bound accounts.
 */
public class BindResponse extends ResponseResult {

    public User data;
}
