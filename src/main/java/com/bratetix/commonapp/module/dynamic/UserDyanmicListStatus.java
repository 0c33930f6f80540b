/*
 * Serializable holder for a list of dynamic items plus a content_mode taken from this class's
 * three CONTENT_* constants.
 */
package com.bratetix.commonapp.module.dynamic;

import com.bratetix.commonapp.pojo.dynamic.DynamicItem;

import java.io.Serializable;
import java.util.ArrayList;

public class UserDyanmicListStatus implements Serializable {
    public static final int CONTENT_NORMAL = 0; //普通动态，文字
    public static final int CONTENT_PIC = 1; //图集
    public static final int CONTENT_VIDEO = 2; //视频
    public int content_mode; //上面的常量
    public ArrayList<DynamicItem> list;
}
