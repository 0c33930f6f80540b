/*
 * Not Serializable; receivers get whatever UserCache reference the poster put in.
 */
package com.bratetix.commonapp.module.user;

import com.bratetix.commonapp.cache.user.UserCache;

/**
 * The user's data (balance and so on) changed; carries the latest UserCache.
 */
public class NotifyUserData {
    public UserCache userCache;
}
