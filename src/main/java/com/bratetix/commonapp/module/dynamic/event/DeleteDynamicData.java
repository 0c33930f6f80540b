/*
 * Event object that tells post lists which single post to remove.
 */
package com.bratetix.commonapp.module.dynamic.event;

import java.io.Serializable;

/**
 * Event posted after the post id was deleted, so the lists drop it.
 */
public class DeleteDynamicData implements Serializable {
    /**
     * The deleted post's id, set by whoever posts the event.
     */
    public String id;
}
