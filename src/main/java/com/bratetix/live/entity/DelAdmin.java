/*
 * Carries the id of the user who lost the room-admin role, through a plain getter and setter.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * User no longer an admin of the room (socket setadmindel).
 */
public class DelAdmin implements Serializable {
    private String userid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
