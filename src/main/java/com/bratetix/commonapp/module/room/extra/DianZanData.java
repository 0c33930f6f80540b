package com.bratetix.commonapp.module.room.extra;

/**
 * Somebody liked; the main thread floats a heart.
 */
public class DianZanData {
}
