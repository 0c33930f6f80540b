/*
 * Wraps a DynamicItem page under its own type, so EventBus delivers it only to subscribers of this
 * class.
 */
package com.bratetix.commonapp.module.dynamic;

import com.bratetix.commonapp.pojo.dynamic.DynamicItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Event payload for the short-video feed.
 */
public class LittleVideoListStatus implements Serializable {
    public ArrayList<DynamicItem> list;
}
