package com.bratetix.commonapp.module.room.extra;

/**
 * The whole PK is over; the main thread folds the PK views away.
 */
public class PkOverData {
}
