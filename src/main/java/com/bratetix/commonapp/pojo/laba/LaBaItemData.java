/*
 * Serializable message; user is a full User object and roomnumber stays text.
 */
package com.bratetix.commonapp.pojo.laba;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

/**
 * One loudspeaker (laba) message: its text, its sender and the room it points to.
 */
public class LaBaItemData implements Serializable {

    public String content;
    public User user;
    public String roomnumber;
}
