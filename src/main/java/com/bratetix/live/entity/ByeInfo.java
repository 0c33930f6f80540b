/*
 * Carries the leaving viewer's userid and usernumber, both kept as strings exactly as received and
 * exposed through plain getters and setters.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * A viewer left the room.
 */
public class ByeInfo implements Serializable {
    private String userid;
    private String usernumber;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsernumber() {
        return usernumber;
    }

    public void setUsernumber(String usernumber) {
        this.usernumber = usernumber;
    }
}
