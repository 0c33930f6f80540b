/*
 * Room DAO for table_conversation: single-row writes and lookup by remoteid, plus two reads that
 * split conversations by whether their remoteid matches a userid in table_friend.
 */
package com.bratetix.smack.db.table;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface ConversationDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Conversation conversation);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(Conversation conversation);

    /**
     * Returns the number of rows removed, 0 if no row had that id; messages linked through the
     * foreign key are removed with it.
     */
    @Delete
    int delete(Conversation conversation);

    @Query(value = "SELECT * FROM table_conversation WHERE remoteid = :remoteid LIMIT 1")
    Conversation getByRemoteId(String remoteid);

    @Query(value = "SELECT * FROM table_conversation")
    List<Conversation> getAllConversations();

    /**
     * 获取与好友有关的会话列表
     */
    @Query(value = "SELECT table_conversation.* FROM table_conversation,table_friend WHERE table_conversation.remoteid = table_friend.userid")
    List<Conversation> getFriendConversations();

    /**
     * 获取与非好友有关的会话列表
     */
    @Query(value = "SELECT * FROM table_conversation WHERE table_conversation.remoteid not in (SELECT userid FROM table_friend)")
    List<Conversation> getNonFriendConversations();
}
