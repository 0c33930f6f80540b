/*
 * Serializable wrapper holding a single User as the target of one blacklist entry.
 */
package com.bratetix.commonapp.pojo.user.black;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

/**
 * An entry of the blacklist; target is the blocked user.
 */
public class BlackListItem implements Serializable {
    public User target;
}
