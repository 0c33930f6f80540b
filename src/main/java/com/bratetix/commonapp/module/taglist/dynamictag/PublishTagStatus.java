/*
 * Single-field event; a null tags list marks failure, while an empty list is a valid result with
 * no entries.
 */
package com.bratetix.commonapp.module.taglist.dynamictag;

import com.bratetix.commonapp.pojo.tag.TagItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Post categories offered when publishing. Tags are null when loading failed.
 */
public class PublishTagStatus implements Serializable {
    public ArrayList<TagItem> tags;
}
