/*
 * A single-field event; the countdown value is kept as text, ready to display.
 */
package com.bratetix.commonapp.module.launcher.welcome;

import java.io.Serializable;

/**
 * One tick of the splash countdown; time is the number of seconds shown.
 */
public class TimeData implements Serializable {
    public String time;
}
