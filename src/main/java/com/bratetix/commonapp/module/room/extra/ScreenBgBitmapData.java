package com.bratetix.commonapp.module.room.extra;

/**
 * The room's background picture is decoded on a background thread; tells the main thread to show it.
 */
public class ScreenBgBitmapData {
}
