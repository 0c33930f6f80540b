/*
 * Only one of userid and usernumber is expected per event, so receivers match on whichever key
 * they asked with.
 */
package com.bratetix.commonapp.module.user;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

/**
 * Result of a lookup of another user, by id (userid set) or by number (usernumber set); user is
 * null when the lookup failed.
 */
public class OtherUserData implements Serializable {
    public String userid;
    public String usernumber;
    public User user;
}
