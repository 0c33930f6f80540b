/*
 * Both fields start null; every holder of this object sees references to the same two Bitmap
 * objects.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi;

import android.graphics.Bitmap;

/**
 * The two decoded income-page backgrounds, shared by the activity and its point fragments.
 */
public class BitmapData {
    public Bitmap bitmap1;
    public Bitmap bitmap2;
}
