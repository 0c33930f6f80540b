/*
 * Serializable holder pairing one query mode with a list of dynamic items; queryMode is meant to
 * hold one of the CONTENT_* constants, whose values are not contiguous (0, 7, 1, 2, 3, 5, 6).
 */
package com.bratetix.commonapp.module.dynamic;

import com.bratetix.commonapp.pojo.dynamic.DynamicItem;

import java.io.Serializable;
import java.util.ArrayList;

public class AllDyanmicListStatus implements Serializable {
    public static final int CONTENT_NORMAL = 0; //普通动态，文字
    public static final int CONTENT_NORMAL_NEAR = 7;
    public static final int CONTENT_PIC = 1; //图集
    public static final int CONTENT_VIDEO = 2; //视频
    public static final int CONTENT_VIDEO_NEAR = 3; //视频-near
    public static final int CONTENT_VIDEO_HOT = 5; //视频-最热
    public static final int CONTENT_VIDEO_RANDOM = 6;
    public int queryMode; //上面的常量
    public ArrayList<DynamicItem> list;
}
