/*
 * The one-argument constructor marks a real photo. The empty constructor leaves isPhoto false,
 * which makes the add cell. Serializable lets the items be put into a Bundle.
 */
package com.bratetix.commonapp.module.dynamic.activity.publish;

import java.io.Serializable;

/**
 * One cell of the publish photo grid: a chosen photo (isPhoto true, path set) or the add
 * placeholder (isPhoto false).
 */
public class PhotoDataItem implements Serializable {
    public String path;
    public boolean isPhoto;

    public PhotoDataItem() {
    }

    public PhotoDataItem(String path) {
        this.path = path;
        this.isPhoto = true;
    }
}
