package com.bratetix.commonapp.module.room.extra;

/**
 * This room's PK began; the main thread switches to the PK state.
 */
public class PkStartData {
}
