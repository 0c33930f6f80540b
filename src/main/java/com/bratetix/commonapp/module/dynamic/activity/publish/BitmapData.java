/*
 * A one-field holder: the sender sets the public bitmap field and the receiver reads it.
 */
package com.bratetix.commonapp.module.dynamic.activity.publish;

import android.graphics.Bitmap;

/**
 * Hands the video cover taken on a background thread back to the main thread.
 */
public class BitmapData {
    public Bitmap bitmap;
}
