/*
 * Holds the alert's text in msg, set and read through its accessor pair, with no other state.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Alert line shown in the room message list.
 */
public class AlertInfo implements Serializable {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
