/*
 * Plain event: giftimg names the icon, imgspath holds the whole path, nowpath is the current point
 * and clear switches the event to removal.
 */
package com.bratetix.commonapp.widget.view.roomlux.path;

import java.util.ArrayList;

/**
 * Event posted by LuxGiftView's worker to its main-thread half: draw the icon at nowpath, or,
 * when clear is set, remove the drawn icons.
 */
public class PathImageDrawData {
    public String giftimg;
    public ArrayList<ImagePathFix> imgspath;
    public ImagePathFix nowpath;
    public boolean clear;
}
