/*
 * Carries only the id of the user given admin rights, read through getUserid.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * User made an admin of the room (socket setadminadd).
 */
public class AddAdmin implements Serializable {
    private String userid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
