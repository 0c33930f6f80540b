/*
 * Holds both sides' ids, nicknames, values and video strings, plus a winner and a time as strings,
 * and an isPC flag that defaults to false.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class PKEndInfo implements Serializable {
    public String from;
    public String from_nickname;
    public String to;
    public String to_nickname;
    public String fromvalue;
    public String tovalue;
    public String winner;
    public String time;
    public String to_video;
    public String from_video;
    public boolean isPC;
}
