/*
 * Receivers null-check tags to tell a failed load apart from a load that returned no tags.
 */
package com.bratetix.commonapp.module.taglist;

import com.bratetix.commonapp.pojo.tag.TagItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Live tags offered when starting a show. Tags are null when loading failed.
 */
public class StartShowTagStatus implements Serializable {
    public ArrayList<TagItem> tags;
}
