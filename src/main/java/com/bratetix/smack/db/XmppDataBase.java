/*
 * Room database over the conversation, chat and friend tables, exposing one DAO getter per table.
 * The concrete subclass creates the tables and builds the DAO instances.
 */
package com.bratetix.smack.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.bratetix.smack.db.table.ChatDao;
import com.bratetix.smack.db.table.ChatTable;
import com.bratetix.smack.db.table.Conversation;
import com.bratetix.smack.db.table.ConversationDao;
import com.bratetix.smack.db.table.FriendDao;
import com.bratetix.smack.db.table.FriendTable;

/**
 * exportSchema = false stops Room from exporting the schema to a file.
 */
@Database(entities = {Conversation.class, ChatTable.class, FriendTable.class}, version = 3, exportSchema = false)
public abstract class XmppDataBase extends RoomDatabase {
    public abstract ConversationDao getConversationDao();

    public abstract FriendDao getFriendDao();

    public abstract ChatDao getChatDao();
}
