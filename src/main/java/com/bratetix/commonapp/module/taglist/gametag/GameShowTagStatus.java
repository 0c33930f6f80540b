/*
 * Receivers should null-check tags before use, since null marks a failed load.
 */
package com.bratetix.commonapp.module.taglist.gametag;

import com.bratetix.commonapp.pojo.tag.TagItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Game show tags. Tags are null when loading failed.
 */
public class GameShowTagStatus implements Serializable {
    public ArrayList<TagItem> tags;
}
