/*
 * Holds one decoded Bitmap so it can be handed from a background thread to the main thread as a
 * single object.
 */
package com.bratetix.commonapp.module.room.pwdroom;

import android.graphics.Bitmap;

/**
 * Background of the password share card, decoded in the background and sent to the main thread to show.
 */
public class PwdBgBitmapData {
    public Bitmap bitmap;
}
