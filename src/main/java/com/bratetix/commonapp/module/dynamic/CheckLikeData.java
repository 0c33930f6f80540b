/*
 * Pairs a post id with a like flag, both public and set by whoever posts the event.
 */
package com.bratetix.commonapp.module.dynamic;

import java.io.Serializable;

/**
 * Event telling whether the current user liked the post dynamicid.
 */
public class CheckLikeData implements Serializable {
    public String dynamicid;
    public boolean islike;
}
