/*
 * Holds both sides' ids, nicknames and video strings, plus time and double_time as strings, and an
 * isPC flag.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class PKStartInfo implements Serializable {
    public String from;
    public String from_nickname;
    public String to;
    public String to_nickname;
    public String time;
    public String to_video;
    public String from_video;
    public String double_time;
    public boolean isPC;
}
