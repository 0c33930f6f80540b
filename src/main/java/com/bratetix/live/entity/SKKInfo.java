/*
 * Holds one like event: the room number, plus the liker's id, name, level, two image values and a
 * state. roomnumber and state have setters only. isHideUser turns state into a flag by the same
 * rule as PublicMsg.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * A viewer lit a heart (like) in the room.
 */
public class SKKInfo implements Serializable {
    /**
     * Has no getter, so the room number cannot be read back from this object.
     */
    private String roomnumber;
    private String userid;
    private String name;
    /**
     * The level is kept as text, so a reader must parse it before comparing it as a number.
     */
    private String level;
    private String img;
    private String imgh;
    private String state;

    public void setRoomnumber(String roomnumber) {
        this.roomnumber = roomnumber;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgh() {
        return imgh;
    }

    public void setImgh(String imgh) {
        this.imgh = imgh;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Only the exact lowercase value "hide" counts; null or a different case returns false.
     */
    public boolean isHideUser() {
        return "hide".equals(state);
    }
}
