/*
 * Unlike most events here it is not Serializable; it only passes the reference in memory.
 */
package com.bratetix.commonapp.module.sign.newsign;

import android.graphics.Bitmap;

/**
 * Carries the decoded sign-in background from the worker thread to the main thread.
 */
public class BitmapData {
    public Bitmap bitmap;
}
