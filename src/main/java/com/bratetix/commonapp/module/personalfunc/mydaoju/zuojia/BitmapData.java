/*
 * bitmap starts null; the receiver gets the same Bitmap object that was decoded, not a copy.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia;

import android.graphics.Bitmap;

/**
 * Carries the decoded empty-list picture from the worker thread to the main thread.
 */
public class BitmapData {
    public Bitmap bitmap;
}
