package com.bratetix.commonapp.module.room;

/**
 * Posted when the watch screen is set up (or closed); the entry screen then closes itself.
 */
public class WatchliveClearData {
}
