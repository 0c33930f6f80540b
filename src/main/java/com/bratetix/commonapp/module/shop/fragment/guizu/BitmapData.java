/*
 * Carries a Bitmap through EventBus from the background decode to the main-thread subscriber.
 */
package com.bratetix.commonapp.module.shop.fragment.guizu;

import android.graphics.Bitmap;

import java.io.Serializable;

public class BitmapData implements Serializable {
    public Bitmap bitmap;
}
