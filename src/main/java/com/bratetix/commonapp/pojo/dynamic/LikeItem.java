/*
 * Serializable wrapper, so each like in the list points at one full User.
 */
package com.bratetix.commonapp.pojo.dynamic;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

/**
 * One like on a post, carrying the user who liked it.
 */
public class LikeItem implements Serializable {

    public User user;
}
