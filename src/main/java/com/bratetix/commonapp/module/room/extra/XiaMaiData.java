package com.bratetix.commonapp.module.room.extra;

/**
 * The linked viewer left the mic; the main thread ends the mic link.
 */
public class XiaMaiData {
}
