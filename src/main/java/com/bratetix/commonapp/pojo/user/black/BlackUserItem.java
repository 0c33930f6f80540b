/*
 * Pairs a User with an int type code so that one list can hold every restriction kind.
 */
package com.bratetix.commonapp.pojo.user.black;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

/**
 * A restricted user in the list; type 0 chat ban, 1 kicked, 3 blocked.
 */
public class BlackUserItem implements Serializable {
    public User user;
    public int type;
}
