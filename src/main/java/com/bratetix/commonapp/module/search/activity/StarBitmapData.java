/*
 * Holds one mutable Bitmap reference; the receiver gets it as is, with no copy or recycling here.
 */
package com.bratetix.commonapp.module.search.activity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Event payload carrying the zodiac picker's decoded background from the worker thread to the main
 * thread.
 */
public class StarBitmapData implements Serializable {
    public Bitmap bitmap;
}
