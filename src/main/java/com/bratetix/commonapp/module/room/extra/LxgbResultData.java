/*
 * A single-flag event: receivers take isLxgbOn as the switch state to show.
 */
package com.bratetix.commonapp.module.room.extra;

/**
 * Result of the offline rank switch; when the request failed, isLxgbOn is already back to what it was.
 */
public class LxgbResultData {
    public boolean isLxgbOn;
}
