/*
 * A single Serializable field: receivers read commentid to learn which comment went away.
 */
package com.bratetix.commonapp.module.dynamic.comments;

import java.io.Serializable;

/**
 * Event posted after the comment commentid was deleted.
 */
public class CommentDeleteOK implements Serializable {
    public String commentid;
}
