/*
 * Holds from and to ids and nicknames plus a time, all as strings.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class PKApplyInfo implements Serializable {
    public String from;
    public String from_nickname;
    public String to;
    public String to_nickname;
    public String time;
}
