/*
 * Holds a level-up notice: the new level as a string, the user's id and nickname, and an optional
 * tip. Values are written through setters only; there are no getters.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * A user's level went up (socket ULT); tip may be null.
 */
public class ULTInfo implements Serializable {
    private String currentlevel;
    private String userid;
    private String nickname;
    private String tip;

    public void setCurrentlevel(String currentlevel) {
        this.currentlevel = currentlevel;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
