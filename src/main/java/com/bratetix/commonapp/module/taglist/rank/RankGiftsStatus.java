/*
 * Single-field event; check tags for null to tell a failed load from an empty ranking.
 */
package com.bratetix.commonapp.module.taglist.rank;

import com.bratetix.commonapp.pojo.tag.TagItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gifts ranked in the gift star list. Tags are null when loading failed.
 */
public class RankGiftsStatus implements Serializable {
    public ArrayList<TagItem> tags;
}
