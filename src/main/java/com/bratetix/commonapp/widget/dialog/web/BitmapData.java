/*
 * Plain holder of three Bitmap references, one per frame image, passed on together as a single
 * object.
 */
package com.bratetix.commonapp.widget.dialog.web;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Carries the three decoded frame images (top, middle, bottom) of the tip page to the main thread.
 */
public class BitmapData implements Serializable {
    public Bitmap bitmap1;
    public Bitmap bitmap2;
    public Bitmap bitmap3;
}
