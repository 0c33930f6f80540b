package com.bratetix.commonapp.module.user;

import com.bratetix.commonapp.cache.user.UserCache;

/**
 * 用户信息（余额等）有变化，携带最新的 UserCache。
 */
public class NotifyUserData {
    public UserCache userCache;
}
