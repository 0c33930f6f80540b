/*
 * Holds one tab of the home top bar: display name, url, a type string and a selection flag, plus
 * the type strings such a tab can carry; isDefaultOn reads the defaulton string.
 */
package com.bratetix.commonapp.pojo.home.top;

import java.io.Serializable;

public class HomeTopItem implements Serializable {
    public String name;
    public String url;
    public String defaulton;
    public String type;//接口返回的类别
    public boolean selected;

    /**
     * pic_attention, video_attention, video_hot and video_random are the same strings used in
     * DynamicTopItem, so a type string alone does not show which bar it came from.
     */
    public static final String TYPE_NEAR_STAGGER = "live_video";//附近视频
    public static final String TYPE_HOT = "hot";
    public static final String TYPE_ATTENTION = "attention";//关注
    public static final String TYPE_ATTENTION_WITHDYNAMIC = "attention_withdynamic";//关注带动态
    public static final String TYPE_NEAR = "near";
    public static final String TYPE_RANK = "rank";
    public static final String TYPE_DYNAMIC = "dynamic";
    public static final String TYPE_DYNAMIC_ATTENTION = "dynamic_attention";


    public static final String TYPE_DYNAMIC_PIC = "dynamic_pic";
    public static final String TYPE_DYNAMIC_VIDEO = "dynamic_video";
    public static final String TYPE_PIC_ATTENTION = "pic_attention";//关注-图片
    public static final String TYPE_VIDEO_ATTENTION = "video_attention";//关注-视频
    public static final String TYPE_VIDEO_HOT = "video_hot";//热门-视频
    public static final String TYPE_VIDEO_RANDOM = "video_random";//随机-视频

    public static final String TYPE_LITTLE_VIDEO = "littlevideo";//小视频

    public static final String TYPE_WEB = "webview";

    public static final String TYPE_GAMESHOW = "gameshow";


    /**
     * Only the exact string "1" enables the tab by default; null and any other value give false.
     */
    public boolean isDefaultOn(){
        if("1".equals(defaulton)){
            return true;
        }
        return false;
    }

}
