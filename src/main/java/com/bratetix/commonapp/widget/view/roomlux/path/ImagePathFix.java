/*
 * Serializable point with float x and y coordinates.
 */
package com.bratetix.commonapp.widget.view.roomlux.path;

import java.io.Serializable;

/**
 * One point of a path gift, in pixels of the LuxGiftView.
 */
public class ImagePathFix implements Serializable {
    public float x;
    public float y;
}
