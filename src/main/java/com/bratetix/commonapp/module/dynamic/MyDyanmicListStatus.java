/*
 * Holds one page of DynamicItem results under a distinct type, so its subscribers receive only
 * this list.
 */
package com.bratetix.commonapp.module.dynamic;

import com.bratetix.commonapp.pojo.dynamic.DynamicItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Event payload for my own posts or my short videos (v2/post/mylist).
 */
public class MyDyanmicListStatus implements Serializable {
    public ArrayList<DynamicItem> list;
}
