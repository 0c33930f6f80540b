/*
 * Stores and reads FriendTable rows in table_friend through one shared RoomDatabase. The
 * constructor builds insert, delete and update adapters that bind a FriendTable's id, userid,
 * usernumber and nickname into numbered placeholders, plus one reusable statement that empties the
 * table. Each write runs inside its own transaction that commits only if the statement does not
 * throw, and getAll copies every row into a new FriendTable before closing the cursor and
 * releasing the pooled query.
 */
package com.bratetix.smack.db.table;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class FriendDaoImpl implements FriendDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Compiled once and shared: deleteAll must acquire it and release it after use so the next
     * call can reuse it.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    public FriendDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<FriendTable>(database) {
            @Override
            public String createQuery() {
                // An id of 0 is sent as NULL through nullif so the database picks the key; OR
                // REPLACE swaps out any row that conflicts on a unique column, as in the
                // conversation insert.
                return "INSERT OR REPLACE INTO `table_friend`(`id`,`userid`,`usernumber`,`nickname`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FriendTable value) {
                // Indexes 1 to 4 follow the column order id, userid, usernumber, nickname of the
                // INSERT.
                stmt.bindLong(1, value.id);
                if (value.userid == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.userid);
                }
                if (value.usernumber == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.usernumber);
                }
                if (value.nickname == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.nickname);
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<FriendTable>(database) {
            @Override
            public String createQuery() {
                // Deletes by id only; the other FriendTable fields play no part.
                return "DELETE FROM `table_friend` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FriendTable value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<FriendTable>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `table_friend` SET `id` = ?,`userid` = ?,`usernumber` = ?,`nickname` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FriendTable value) {
                // Slots 1 to 4 match the insert; slot 5 is the WHERE id, the same value as slot 1,
                // so the key stays unchanged.
                stmt.bindLong(1, value.id);
                if (value.userid == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.userid);
                }
                if (value.usernumber == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.usernumber);
                }
                if (value.nickname == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.nickname);
                }
                // WHERE `id` = ?
                stmt.bindLong(5, value.id);
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from table_friend";
            }
        };
    }

    /**
     * Returns the row id from insertAndReturnId; an exception skips setTransactionSuccessful, so
     * endTransaction rolls the insert back.
     */
    @Override
    public long insert(FriendTable friendTable) {
        this.database.beginTransaction();
        try {
            long b = this.insertAdapter.insertAndReturnId(friendTable);
            this.database.setTransactionSuccessful();
            return b;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int delete(FriendTable friendTable) {
        int i;
        this.database.beginTransaction();
        try {
            // Number of rows removed: 1 when a row had this id, otherwise 0.
            i = this.deleteAdapter.handle(friendTable) + 0;
            this.database.setTransactionSuccessful();
            return i;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(FriendTable friendTable) {
        this.database.beginTransaction();
        try {
            // The changed-row count is not returned to the caller.
            this.updateAdapter.handle(friendTable);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<FriendTable> getAll() {
        // Rows come back unordered, each copied into a new FriendTable; an empty table gives an
        // empty list.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM table_friend", 0);
        Cursor _cursor = this.database.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfUserid = _cursor.getColumnIndexOrThrow("userid");
            int _cursorIndexOfUsernumber = _cursor.getColumnIndexOrThrow("usernumber");
            int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
            List<FriendTable> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                FriendTable _item = new FriendTable();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.userid = _cursor.getString(_cursorIndexOfUserid);
                _item.usernumber = _cursor.getString(_cursorIndexOfUsernumber);
                _item.nickname = _cursor.getString(_cursorIndexOfNickname);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int deleteAll() {
        // Acquired before the transaction starts and released only after endTransaction, in
        // finally, so the shared statement is returned even when the delete throws.
        SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            // executeUpdateDelete returns how many rows were removed, 0 for an already empty
            // table.
            int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }
}
