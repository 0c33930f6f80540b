/*
 * Single-field event; receivers null-check tags to tell a failed load from an empty set of
 * categories.
 */
package com.bratetix.commonapp.module.taglist;

import com.bratetix.commonapp.pojo.tag.TagItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Post categories for the identity tags. Tags are null when loading failed.
 */
public class PIdenTagStatus implements Serializable {
    public ArrayList<TagItem> tags;
}
