/*
 * The two flags are independent public booleans, so a receiver checks each one separately.
 */
package com.bratetix.commonapp.module.room.extra;

/**
 * A PK count-down ended: isStartTime ends the PK stage, isEndTime the penalty stage.
 */
public class PkTimeDownData {
    public boolean isStartTime;
    public boolean isEndTime;
}
