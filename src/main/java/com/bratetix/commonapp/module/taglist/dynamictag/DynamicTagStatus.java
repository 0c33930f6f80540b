/*
 * The mode is echoed back so each feed's receiver can ignore lists meant for another feed, since
 * all feeds share this one event type.
 */
package com.bratetix.commonapp.module.taglist.dynamictag;

import com.bratetix.commonapp.pojo.tag.TagItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Post categories for a feed; dynamicContentMode tells which feed asked. Tags are null when loading failed.
 */
public class DynamicTagStatus implements Serializable {
    public int dynamicContentMode;
    public ArrayList<TagItem> tags;
}
