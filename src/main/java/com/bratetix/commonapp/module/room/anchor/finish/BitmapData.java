package com.bratetix.commonapp.module.room.anchor.finish;

import android.graphics.Bitmap;

/**
 * 把子线程解码的结束页背景图送回主线程。
 */
public class BitmapData {
    public Bitmap bitmap;
}
