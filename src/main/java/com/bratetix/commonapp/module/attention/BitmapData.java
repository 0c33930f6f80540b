/*
 * Wraps one Bitmap in its own type, so an event subscriber can select this result by class.
 */
package com.bratetix.commonapp.module.attention;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Event payload carrying the decoded empty-list background from the worker thread to the main
 * thread.
 */
public class BitmapData implements Serializable {
    public Bitmap bitmap;
}
