package com.bratetix.commonapp.pojo.user.black;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

/**
 * 列表里的一个受限用户；type 0 禁言，1 踢出，3 拉黑。
 */
public class BlackUserItem implements Serializable {
    public User user;
    public int type;
}
