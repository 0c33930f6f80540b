/*
 * Holds a kick-out notice: a code string, the message to show and an int tag; code is write-only.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Kick out of the room; tag 2 means the user ran out of money, 1 another special code, 0 the rest.
 */
public class KickOutInfo implements Serializable {
    private String code;
    private String msg;
    /**
     * Stays 0, the ordinary case, when the message never sets it.
     */
    private int tag;

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
