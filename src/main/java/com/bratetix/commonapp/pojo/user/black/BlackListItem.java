package com.bratetix.commonapp.pojo.user.black;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

/**
 * 黑名单的一条，target 是被拉黑的用户。
 */
public class BlackListItem implements Serializable {
    public User target;
}
