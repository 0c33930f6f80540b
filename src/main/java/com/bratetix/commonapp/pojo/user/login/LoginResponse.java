/*
 * Login reply carrying the User record and a token string.
 */
package com.bratetix.commonapp.pojo.user.login;

import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.user.User;

public class LoginResponse extends ResponseResult {
    public User user;
    public String token;
}
