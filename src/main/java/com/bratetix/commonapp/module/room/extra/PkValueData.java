package com.bratetix.commonapp.module.room.extra;

/**
 * The PK score changed; the main thread refreshes the score bar.
 */
public class PkValueData {
}
