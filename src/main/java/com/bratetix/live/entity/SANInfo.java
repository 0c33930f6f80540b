/*
 * A serializable bean of strings for a room message: room number, text, sender id and name,
 * fromyue, topoint, toyue and a state, plus a CostumFlyMsgExtra. The fields are private, and plain
 * getters and setters store and return them unchanged. Nothing is parsed, so numeric-looking
 * values stay text. Its fields match SFMInfo's one for one.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class SANInfo implements Serializable {
    private String roomnumber;
    private String msg;
    private String fromid;
    private String fromname;
    private String fromyue;
    private String topoint;
    private String toyue;
    private String state;
    private CostumFlyMsgExtra extra;

    public CostumFlyMsgExtra getExtra() {
        return extra;
    }

    public void setExtra(CostumFlyMsgExtra extra) {
        this.extra = extra;
    }

    public String getRoomnumber() {
        return roomnumber;
    }

    public void setRoomnumber(String roomnumber) {
        this.roomnumber = roomnumber;
    }

    public String getFromyue() {
        return fromyue;
    }

    public void setFromyue(String fromyue) {
        this.fromyue = fromyue;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getFromname() {
        return fromname;
    }

    public void setFromname(String fromname) {
        this.fromname = fromname;
    }

    public String getFromid() {
        return fromid;
    }

    public void setFromid(String fromid) {
        this.fromid = fromid;
    }

    public String getTopoint() {
        return topoint;
    }

    public void setTopoint(String topoint) {
        this.topoint = topoint;
    }

    public String getToyue() {
        return toyue;
    }

    public void setToyue(String toyue) {
        this.toyue = toyue;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    /**
     * True only when state is exactly "hide". Case counts, so "Hide" gives false. A null state
     * also gives false, because the literal is the receiver of equals.
     */
    public boolean isHideUser() {
        if ("hide".equals(state)) {
            return true;
        }
        return false;
    }
}
