package com.bratetix.commonapp.pojo.setting;

import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.user.User;

/**
 * 绑定手机或微信的返回；data 是绑定后的用户，其中 oauths 列出已绑定的账号。
 */
public class BindResponse extends ResponseResult {

    public User data;
}
