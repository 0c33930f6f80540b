package com.bratetix.commonapp.pojo.user;

import java.io.Serializable;

/**
 * 一段直播时长，total_time 为秒数。
 */
public class LiveTimeItem implements Serializable {
    public String total_time;
}
