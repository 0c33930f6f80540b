/*
 * Defaults to 0 when unset; for example, 90 seconds reads as 1 min 30 s.
 */
package com.bratetix.commonapp.module.personalfunc.livetime;

/**
 * Live time in seconds over the chosen date range.
 */
public class LiveTimeHistoryData {
    public long time;
}
