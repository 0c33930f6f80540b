/*
 * An event payload naming the long-pressed row, so the screen can confirm before deleting it.
 */
package com.bratetix.commonapp.module.message.activity;

import com.bratetix.smack.db.table.Conversation;

import java.io.Serializable;

/**
 * Posted on a long press of a conversation row; the list screen asks whether to delete it.
 */
public class DeleteConversationReq implements Serializable {
    public Conversation conversation;
}
