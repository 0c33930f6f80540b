/*
 * Holds the result of a grab: who grabbed it (username, userid) and the amount in get, all as
 * strings.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Result of grabbing a red pack; get is the amount. sid is the share id, used to grab again after sharing.
 */
public class HBQInfo implements Serializable {
    private String username;
    private String userid;
    private String get;
    /**
     * Public and without accessors, unlike the other fields, so it is set and read directly and
     * stays null until assigned.
     */
    public String sid;

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getGet() {
        return get;
    }

    public void setGet(String get) {
        this.get = get;
    }
}
