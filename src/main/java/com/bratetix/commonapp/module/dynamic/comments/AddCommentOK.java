/*
 * A single Serializable field: receivers read dynamicid to learn which post changed.
 */
package com.bratetix.commonapp.module.dynamic.comments;

import java.io.Serializable;

/**
 * Event posted after a comment was added to the post dynamicid.
 */
public class AddCommentOK implements Serializable {
    public String dynamicid;
}
