/*
 * A distinct class from the other BitmapData events, so the mobile-login subscriber matches it by
 * type alone.
 */
package com.bratetix.commonapp.module.login.login.mobilelogin;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Event payload carrying the decoded mobile-login background from the worker thread to the main
 * thread.
 */
public class BitmapData implements Serializable {
    public Bitmap bitmap;
}
