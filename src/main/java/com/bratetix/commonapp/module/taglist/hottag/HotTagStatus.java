/*
 * Event whose tags list is null when the hot-tag load failed.
 */
package com.bratetix.commonapp.module.taglist.hottag;

import com.bratetix.commonapp.pojo.tag.TagItem;

import java.io.Serializable;
import java.util.ArrayList;

public class HotTagStatus implements Serializable {
    public ArrayList<TagItem> tags;
}
