/*
 * A plain event holder. Its single public bitmap field is set by the sender and read directly by
 * the receiver.
 */
package com.bratetix.commonapp.module.room.anchor.finish;

import android.graphics.Bitmap;

/**
 * Hands the finish screen's background, decoded on a background thread, back to the main thread.
 */
public class BitmapData {
    public Bitmap bitmap;
}
