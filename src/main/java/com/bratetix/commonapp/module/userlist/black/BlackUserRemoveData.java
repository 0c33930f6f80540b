/*
 * Serializable holder with no logic that pairs a user id with the kind of restriction that was
 * lifted.
 */
package com.bratetix.commonapp.module.userlist.black;

import java.io.Serializable;

/**
 * Event posted when a restriction on a user was lifted; type as in BlackUserItem (0 mute, 1 kick,
 * 3 blacklist).
 */
public class BlackUserRemoveData implements Serializable {
    public int type;
    public String userid;
}
