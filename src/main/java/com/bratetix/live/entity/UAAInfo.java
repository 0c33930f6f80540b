/*
 * Names the logged-out user by id and nickname, written through setters only.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Forced logout of a user (socket UAA).
 */
public class UAAInfo implements Serializable {
    private String userid;
    private String nickname;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
