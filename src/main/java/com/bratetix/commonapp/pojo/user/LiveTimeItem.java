/*
 * Holds one live-time figure, which the server sends as text.
 */
package com.bratetix.commonapp.pojo.user;

import java.io.Serializable;

/**
 * A stretch of live time, total_time in seconds.
 */
public class LiveTimeItem implements Serializable {
    public String total_time;
}
