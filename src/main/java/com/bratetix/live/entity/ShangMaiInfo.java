/*
 * Holds a mic join: the user number, the video stream url and the seat index. Only usernumber has
 * a getter, so videourl and index are write-only here.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * A user went on the video mic; index is the seat.
 */
public class ShangMaiInfo implements Serializable {
    private String usernumber;
    private String videourl;
    /**
     * Stays 0 when setIndex is never called.
     */
    private int index;

    public String getUsernumber() {
        return usernumber;
    }

    public void setUsernumber(String usernumber) {
        this.usernumber = usernumber;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
