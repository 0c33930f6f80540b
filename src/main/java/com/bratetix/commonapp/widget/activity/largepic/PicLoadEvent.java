/*
 * Plain event object naming a picture, its status code and its download progress.
 */
package com.bratetix.commonapp.widget.activity.largepic;

/**
 * Load state of one large picture: status 1 loaded, 2 failed, 3 downloading (progress 0..100).
 */
public class PicLoadEvent {
    public PicItem picItem;
    public int status;
    public int progress;
}
