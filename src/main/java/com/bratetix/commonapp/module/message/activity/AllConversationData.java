/*
 * An event payload carrying conversation rows; the room private list treats a null list as empty.
 */
package com.bratetix.commonapp.module.message.activity;

import com.bratetix.smack.db.table.Conversation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The conversation rows read from the chat database, newest first, for the conversation list.
 */
public class AllConversationData implements Serializable {
    public ArrayList<Conversation> list;
}
