/*
 * Both values start at 0; for example, 5400 seconds reads as 1 h 30 min.
 */
package com.bratetix.commonapp.module.personalfunc.livetime;

/**
 * Live time in seconds: time1 today, time2 all time.
 */
public class LiveTimeData {
    public long time1;
    public long time2;
}
