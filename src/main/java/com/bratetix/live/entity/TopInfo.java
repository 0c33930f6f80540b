/*
 * Two public string fields; top is text, so compare it with "1", not with a number.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Rank notice sent with a welcome: top is "1", "2" or "3" for the place, msg the text.
 */
public class TopInfo implements Serializable {
    public String msg;
    public String top;
}
