/*
 * Plain serializable record of one level, with every field kept as a string, plus a helper that
 * works out the icon name to display.
 */
package com.bratetix.commonapp.cache.level;

import java.io.Serializable;

/**
 * One user level as stored in LevelCache: level number, name, experience range [min, max) and
 * icon. realimg is the icon to show, worked out by getRealInfo.
 */
public class UserLevel implements Serializable {
    public String level;
    public String name;
    public String min;
    public String max;
    public String img;
    public String realimg;

    /**
     * Sets realimg to img with its extension ext replaced by suffix ("12.png" with "_3.png" gives
     * "12_3.png"); an empty suffix keeps img as it is.
     */
    public void getRealInfo(String ext, String suffix) {
        // Otherwise realimg copies img; for example, "12.jpg" with ext ".png" stays "12.jpg".
        // After the null and empty checks pass, ext must be non-null, because endsWith throws on
        // null.
        if (img == null || suffix == null || suffix.length() == 0 || !img.endsWith(ext)) {
            realimg = img;
        } else {
            realimg = img.substring(0, img.length() - ext.length()) + suffix;
        }
    }
}
