package com.bratetix.commonapp.module.room.extra;

/**
 * A viewer went on the mic; the main thread starts the mic link.
 */
public class ShangMaiData {
}
