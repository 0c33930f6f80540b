package com.bratetix.commonapp.module.room.extra;

/**
 * The PK stage ended (the penalty stage begins); the main thread shows who won.
 */
public class PkEndData {
}
