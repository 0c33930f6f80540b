/*
 * Describes one bottom tag entry: a type from the TYPE_ constants, a name, an optional url and two
 * drawable ids for its on and off icons.
 */
package com.bratetix.commonapp.pojo.user.bottomtag;

import java.io.Serializable;

public class UserBottomItem implements Serializable {
    public static final String TYPE_NORMAL = "normal";
    public static final String TYPE_VIDEODYNAMIC = "videodynamic";//视频动态
    public static final String TYPE_PICDYNAMIC = "picdynamic";//图片动态
    public static final String TYPE_LITTLEVIDEODYNAMIC = "littlevideodynamic";//小视频动态
    public static final String TYPE_PROFILE = "profile";//资料

    public String name;
    public String type;
    public int resIdOn;
    public int resIdNo;

    /**
     * Mutable UI state, kept apart from the defaulton default.
     */
    public boolean selected;

    public String defaulton;
    public String url;

    /**
     * Only defaulton exactly "1" counts as on by default; null is off.
     */
    public boolean isDefaultOn() {
        return "1".equals(this.defaulton);
    }
}
