/*
 * Declares Room operations on table_friend: insert and update with conflict code 1, which
 * FriendDaoImpl runs as OR REPLACE, a read of all rows, a delete by entity and a delete of every
 * row.
 */
package com.bratetix.smack.db.table;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface FriendDao {
    @Insert(onConflict = 1)
    long insert(FriendTable friendTable);

    @Query("SELECT * FROM table_friend")
    List<FriendTable> getAll();

    @Delete
    int delete(FriendTable friendTable);

    @Update(onConflict = 1)
    void update(FriendTable friendTable);

    @Query("delete from table_friend")
    int deleteAll();
}
