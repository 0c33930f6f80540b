/*
 * Keeps the content mode with the page, so one subscriber can tell the all-content result from the
 * video-only one.
 */
package com.bratetix.commonapp.module.dynamic;

import com.bratetix.commonapp.pojo.dynamic.DynamicItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Event payload for the followed-users feed; content_mode is 0 for all content and 2 for videos.
 */
public class FollowDyanmicListStatus implements Serializable {
    public int content_mode;
    public ArrayList<DynamicItem> list;
}
