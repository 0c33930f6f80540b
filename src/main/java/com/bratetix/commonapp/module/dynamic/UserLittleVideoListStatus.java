/*
 * Wraps a page of DynamicItem results in its own class, kept apart from the general short-video
 * feed event.
 */
package com.bratetix.commonapp.module.dynamic;

import com.bratetix.commonapp.pojo.dynamic.DynamicItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Event payload for one user's short videos.
 */
public class UserLittleVideoListStatus implements Serializable {
    public ArrayList<DynamicItem> list;
}
