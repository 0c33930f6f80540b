/*
 * Built with the comment id by CommentsListAdapter's long-press listener and sent through the
 * EventBus; it deletes nothing itself.
 */
package com.bratetix.commonapp.module.dynamic.comments;

import java.io.Serializable;

/**
 * Event posted by the comment lists when the user asks to delete the comment commentid.
 */
public class DeleteCommentReq implements Serializable {
    public String commentid;

    public DeleteCommentReq(String commentid) {
        this.commentid = commentid;
    }
}
