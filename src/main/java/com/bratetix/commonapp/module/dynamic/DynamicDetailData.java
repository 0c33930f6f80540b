/*
 * Keeps the requested post id next to the result, so a subscriber can match the reply even when
 * dynamic is null.
 */
package com.bratetix.commonapp.module.dynamic;

import com.bratetix.commonapp.pojo.dynamic.DynamicItem;

import java.io.Serializable;

/**
 * Event carrying one post's detail; dynamic is null when loading failed.
 */
public class DynamicDetailData implements Serializable {
    public String dynamicid;
    public DynamicItem dynamic;
}
