/*
 * Holds one tab of the dynamic-feed top bar: display name, url, a type string that can be matched
 * against the TYPE_ constants declared here, and selection and location flags; isDefaultOn turns
 * the defaulton string into a boolean.
 */
package com.bratetix.commonapp.pojo.dynamic.top;

import java.io.Serializable;

public class DynamicTopItem implements Serializable {
    public String name;
    public String url;
    public String defaulton;
    public String type;//接口返回的类别
    public boolean selected;
    public boolean needlocation=false;

    public static final String TYPE_NORMAL = "normal";
    public static final String TYPE_PIC = "pic";
    public static final String TYPE_VIDEO = "video";

    public static final String TYPE_ATTENTION_NORMAL = "normal_attention";
    public static final String TYPE_ATTENTION_PIC = "pic_attention";
    public static final String TYPE_ATTENTION_VIDEO = "video_attention";
    public static final String TYPE_VIDEO_HOT = "video_hot";
    public static final String TYPE_VIDEO_NEAR = "video_near";
    public static final String TYPE_VIDEO_RANDOM = "video_random";

    /**
     * Only the exact string "1" counts as on, so null, empty, "true" or any other value gives
     * false.
     */
    public boolean isDefaultOn(){
        if("1".equals(defaulton)){
            return true;
        }
        return false;
    }

}
