/*
 * Room DAO contract for table_chat: insert or replace one message, rewrite a message by id, and
 * read the messages for one remote user, either as one row or as id-bounded pages.
 */
package com.bratetix.smack.db.table;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface ChatDao {

    /**
     * REPLACE means a row whose id already exists is overwritten; the result is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(ChatTable chat);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(ChatTable chat);

    @Query(value = "SELECT * FROM table_chat WHERE remoteid = :remoteid LIMIT 1")
    ChatTable getByRemoteId(String remoteid);

    @Query(value = "SELECT * FROM table_chat WHERE remoteid = :remoteid AND id > :startid ORDER BY id")
    List<ChatTable> getAfterId(String remoteid, long startid);

    /**
     * Returns at most size rows older than startid, newest first.
     */
    @Query(value = "SELECT * FROM table_chat WHERE remoteid = :remoteid AND id < :startid ORDER BY id DESC LIMIT :size")
    List<ChatTable> getBeforeId(String remoteid, long startid, int size);
}
