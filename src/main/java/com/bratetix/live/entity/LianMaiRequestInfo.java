/*
 * Names the requesting viewer by userid, usernumber and nickname; only setters exist, so this
 * class never reads the values back.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * A viewer asks the anchor to link mic.
 */
public class LianMaiRequestInfo implements Serializable {
    private String userid;
    private String usernumber;
    private String nickname;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsernumber(String usernumber) {
        this.usernumber = usernumber;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
