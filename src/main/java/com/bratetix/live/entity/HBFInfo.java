/*
 * Holds one red-pack announcement: the sender's name and id, fromyue, the greeting word, the
 * pack's uuid, the room number, the countdown and display extras. Every value but extra and
 * service is a string, so a reader must parse time before counting down. service selects the
 * broadcast scope and has a setter but no getter here.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * A red pack sent in a room. time is the countdown in seconds before it opens; service packs
 * are broadcast to all rooms, others only to the sender's room. avatartime is the sender's
 * avatar version and stays null here, as the message does not carry it.
 */
public class HBFInfo implements Serializable {
    /**
     * Countdown kept as text, so a reader must parse it; for example "10" becomes 10 seconds.
     */
    private String time;
    private String fromname;
    private String fromid;
    /**
     * There is no setter for this field, so it keeps its default null and getAvatartime can only
     * return null.
     */
    private String avatartime;
    private String word;
    private String uuid;
    private String fromyue;
    private String roomnumber;
    /**
     * The setter keeps the given object by reference, so later changes to that object show here
     * too.
     */
    private CostumFlyMsgExtra extra;
    /**
     * Defaults to false, so a pack counts as room-only unless setService(true) is called.
     */
    private boolean service;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public String getAvatartime() {
        return avatartime;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getFromyue() {
        return fromyue;
    }

    public void setFromyue(String fromyue) {
        this.fromyue = fromyue;
    }

    public String getRoomnumber() {
        return roomnumber;
    }

    public void setRoomnumber(String roomnumber) {
        this.roomnumber = roomnumber;
    }

    public CostumFlyMsgExtra getExtra() {
        return extra;
    }

    public void setExtra(CostumFlyMsgExtra extra) {
        this.extra = extra;
    }

    public void setService(boolean service) {
        this.service = service;
    }
}
