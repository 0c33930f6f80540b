/*
 * Plain record of one media-store picture; the constructor sets path, name and time and leaves
 * selected at its default, false.
 */
package com.bratetix.commonapp.widget.activity.multipick;

/**
 * One picture of the media store: file path, display name, time added in ms, and whether it is
 * picked.
 */
public class Image {
    public String path;
    public String name;
    public long time;
    public boolean selected;

    public Image(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }
}
