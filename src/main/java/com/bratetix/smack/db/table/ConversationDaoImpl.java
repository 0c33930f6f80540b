/*
 * Maps Conversation objects to and from rows of table_conversation over one shared RoomDatabase.
 * The constructor builds three adapters, each pairing a SQL statement with a bind method that
 * copies a Conversation's fields into numbered placeholders; insert, delete and update each run
 * one adapter inside their own transaction. Each read acquires a pooled query, runs it, looks up
 * column indexes by name, copies every row into a new Conversation, then closes the cursor and
 * releases the query in finally. Two reads compare remoteid with table_friend.userid to pick
 * conversations whose peer is, or is not, listed there.
 */
package com.bratetix.smack.db.table;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ConversationDaoImpl implements ConversationDao {
    /**
     * Shared handle on which every write opens and ends its transaction and every read runs its
     * query.
     */
    private final RoomDatabase database;
    /**
     * Built once in the constructor and reused by every insert call; its SQL and its bind method
     * must agree on placeholder order.
     */
    private final EntityInsertionAdapter insertAdapter;
    /**
     * The delete and update adapters share this type; each handle call binds one entity, runs the
     * statement and returns the number of rows it changed.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public ConversationDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<Conversation>(database) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so a Conversation not yet stored (id 0) lets
                // the database choose the key, while an id of 42 is written as 42; OR REPLACE then
                // deletes any existing row that conflicts on a unique column, such as the same id,
                // before inserting.
                return "INSERT OR REPLACE INTO `table_conversation`(`id`,`remoteid`,`remotename`,`remoteavatar`,`unreadcount`,`time`,`type`,`text`,`file`,`latlng`,`giftid`,`giftname`,`giftpic`,`giftcount`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Conversation value) {
                // Placeholder indexes are 1-based and follow the column list above: 1 is id, 14 is
                // giftcount; moving a column there means renumbering every bind here.
                stmt.bindLong(1, value.id);
                // Each nullable String field is sent with bindNull when null and bindString
                // otherwise, so a missing value is stored as SQL NULL rather than as text.
                if (value.remoteid == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.remoteid);
                }
                if (value.remotename == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.remotename);
                }
                if (value.remoteavatar == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.remoteavatar);
                }
                // unreadcount, time and type are primitives and are always bound as integers, so
                // they are never NULL; an object that never set them writes 0.
                stmt.bindLong(5, value.unreadcount);
                stmt.bindLong(6, value.time);
                stmt.bindLong(7, value.type);
                if (value.text == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.text);
                }
                if (value.file == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.file);
                }
                if (value.latlng == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.latlng);
                }
                if (value.giftid == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.giftid);
                }
                if (value.giftname == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.giftname);
                }
                if (value.giftpic == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.giftpic);
                }
                if (value.giftcount == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.giftcount);
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Conversation>(database) {
            @Override
            public String createQuery() {
                // Matches on id alone, so the other fields of the passed Conversation are ignored;
                // an id with no stored row deletes nothing.
                return "DELETE FROM `table_conversation` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Conversation value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Conversation>(database) {
            @Override
            public String createQuery() {
                // SET id = ? is bound to the same id as the WHERE, so the key never changes; OR
                // REPLACE deletes another row that the new values would collide with on a unique
                // column, instead of failing.
                return "UPDATE OR REPLACE `table_conversation` SET `id` = ?,`remoteid` = ?,`remotename` = ?,`remoteavatar` = ?,`unreadcount` = ?,`time` = ?,`type` = ?,`text` = ?,`file` = ?,`latlng` = ?,`giftid` = ?,`giftname` = ?,`giftpic` = ?,`giftcount` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Conversation value) {
                // Slots 1 to 14 repeat the insert binding in the same column order; adding a
                // column to the SET list moves the WHERE slot to 16.
                stmt.bindLong(1, value.id);
                if (value.remoteid == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.remoteid);
                }
                if (value.remotename == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.remotename);
                }
                if (value.remoteavatar == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.remoteavatar);
                }
                // Bound exactly as in the insert, so an update writes the same values an insert of
                // this object would.
                stmt.bindLong(5, value.unreadcount);
                stmt.bindLong(6, value.time);
                stmt.bindLong(7, value.type);
                if (value.text == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.text);
                }
                if (value.file == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.file);
                }
                if (value.latlng == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.latlng);
                }
                if (value.giftid == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.giftid);
                }
                if (value.giftname == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.giftname);
                }
                if (value.giftpic == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.giftpic);
                }
                if (value.giftcount == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.giftcount);
                }
                // WHERE `id` = ?
                stmt.bindLong(15, value.id);
            }
        };
    }

    /**
     * Returns the row id that insertAndReturnId reports for the written row.
     */
    @Override
    public long insert(Conversation conversation) {
        this.database.beginTransaction();
        try {
            long b = this.insertAdapter.insertAndReturnId(conversation);
            // Marked successful only after the insert returns; if it throws, this line is skipped
            // and endTransaction in finally rolls the insert back.
            this.database.setTransactionSuccessful();
            return b;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int delete(Conversation conversation) {
        int i;
        this.database.beginTransaction();
        try {
            // handle returns the number of rows deleted: 1 when a row had this id, 0 when none
            // did.
            i = this.deleteAdapter.handle(conversation) + 0;
            this.database.setTransactionSuccessful();
            return i;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Runs the update in its own transaction, committed only if handle does not throw; the
     * changed-row count from handle is not returned.
     */
    @Override
    public void update(Conversation conversation) {
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(conversation);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns the first row whose remoteid equals targetid, or null when none matches. A null
     * targetid is bound as SQL NULL, and remoteid = NULL is never true in SQL, so such a call
     * returns null.
     */
    @Override
    public Conversation getByRemoteId(String targetid) {
        Conversation _result;
        // Taken from Room's shared query pool with one argument slot; the finally block hands it
        // back, so it must not be kept past this method.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM table_conversation WHERE remoteid = ? LIMIT 1", 1);
        if (targetid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, targetid);
        }
        Cursor _cursor = this.database.query(_statement);
        try {
            // Indexes are resolved by name once, before reading rows; getColumnIndexOrThrow throws
            // IllegalArgumentException if the result lacks one of these columns.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfRemoteid = _cursor.getColumnIndexOrThrow("remoteid");
            int _cursorIndexOfRemotename = _cursor.getColumnIndexOrThrow("remotename");
            int _cursorIndexOfRemoteavatar = _cursor.getColumnIndexOrThrow("remoteavatar");
            int _cursorIndexOfUnreadcount = _cursor.getColumnIndexOrThrow("unreadcount");
            int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
            int _cursorIndexOfLatlng = _cursor.getColumnIndexOrThrow("latlng");
            int _cursorIndexOfGiftid = _cursor.getColumnIndexOrThrow("giftid");
            int _cursorIndexOfGiftname = _cursor.getColumnIndexOrThrow("giftname");
            int _cursorIndexOfGiftpic = _cursor.getColumnIndexOrThrow("giftpic");
            int _cursorIndexOfGiftcount = _cursor.getColumnIndexOrThrow("giftcount");
            // With LIMIT 1 at most one row comes back, so moveToFirst is false only when no
            // conversation matches.
            if (_cursor.moveToFirst()) {
                Conversation _item = new Conversation();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                // getString yields null for a NULL column, so nullable fields come back as null.
                _item.remoteid = _cursor.getString(_cursorIndexOfRemoteid);
                _item.remotename = _cursor.getString(_cursorIndexOfRemotename);
                _item.remoteavatar = _cursor.getString(_cursorIndexOfRemoteavatar);
                _item.unreadcount = _cursor.getInt(_cursorIndexOfUnreadcount);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _item.text = _cursor.getString(_cursorIndexOfText);
                _item.file = _cursor.getString(_cursorIndexOfFile);
                _item.latlng = _cursor.getString(_cursorIndexOfLatlng);
                _item.giftid = _cursor.getString(_cursorIndexOfGiftid);
                _item.giftname = _cursor.getString(_cursorIndexOfGiftname);
                _item.giftpic = _cursor.getString(_cursorIndexOfGiftpic);
                _item.giftcount = _cursor.getString(_cursorIndexOfGiftcount);
                _result = _item;
            } else {
                // No match makes the method return null rather than an empty Conversation.
                _result = null;
            }
            return _result;
        } finally {
            // Runs after the return value is computed and also on an exception: the cursor is
            // closed first, then the query goes back to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Conversation> getAllConversations() {
        // No arguments, so zero slots are acquired; with no ORDER BY the rows arrive in whatever
        // order SQLite produces.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM table_conversation", 0);
        Cursor _cursor = this.database.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfRemoteid = _cursor.getColumnIndexOrThrow("remoteid");
            int _cursorIndexOfRemotename = _cursor.getColumnIndexOrThrow("remotename");
            int _cursorIndexOfRemoteavatar = _cursor.getColumnIndexOrThrow("remoteavatar");
            int _cursorIndexOfUnreadcount = _cursor.getColumnIndexOrThrow("unreadcount");
            int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
            int _cursorIndexOfLatlng = _cursor.getColumnIndexOrThrow("latlng");
            int _cursorIndexOfGiftid = _cursor.getColumnIndexOrThrow("giftid");
            int _cursorIndexOfGiftname = _cursor.getColumnIndexOrThrow("giftname");
            int _cursorIndexOfGiftpic = _cursor.getColumnIndexOrThrow("giftpic");
            int _cursorIndexOfGiftcount = _cursor.getColumnIndexOrThrow("giftcount");
            // Presized from the row count; an empty table yields an empty list, never null.
            List<Conversation> _result = new ArrayList<>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once and the
            // body never runs for an empty result.
            while (_cursor.moveToNext()) {
                Conversation _item = new Conversation();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.remoteid = _cursor.getString(_cursorIndexOfRemoteid);
                _item.remotename = _cursor.getString(_cursorIndexOfRemotename);
                _item.remoteavatar = _cursor.getString(_cursorIndexOfRemoteavatar);
                _item.unreadcount = _cursor.getInt(_cursorIndexOfUnreadcount);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _item.text = _cursor.getString(_cursorIndexOfText);
                _item.file = _cursor.getString(_cursorIndexOfFile);
                _item.latlng = _cursor.getString(_cursorIndexOfLatlng);
                _item.giftid = _cursor.getString(_cursorIndexOfGiftid);
                _item.giftname = _cursor.getString(_cursorIndexOfGiftname);
                _item.giftpic = _cursor.getString(_cursorIndexOfGiftpic);
                _item.giftcount = _cursor.getString(_cursorIndexOfGiftcount);
                _result.add(_item);
            }
            // The caller gets a new ArrayList built on this call.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Conversation> getFriendConversations() {
        // Inner join: a conversation is returned once per table_friend row whose userid equals its
        // remoteid, so two friend rows with one userid give two copies, and a NULL remoteid never
        // matches. Selecting table_conversation.* keeps plain column names, so the lookups below
        // find them.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT table_conversation.* FROM table_conversation,table_friend WHERE table_conversation.remoteid = table_friend.userid", 0);
        Cursor _cursor = this.database.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfRemoteid = _cursor.getColumnIndexOrThrow("remoteid");
            int _cursorIndexOfRemotename = _cursor.getColumnIndexOrThrow("remotename");
            int _cursorIndexOfRemoteavatar = _cursor.getColumnIndexOrThrow("remoteavatar");
            int _cursorIndexOfUnreadcount = _cursor.getColumnIndexOrThrow("unreadcount");
            int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
            int _cursorIndexOfLatlng = _cursor.getColumnIndexOrThrow("latlng");
            int _cursorIndexOfGiftid = _cursor.getColumnIndexOrThrow("giftid");
            int _cursorIndexOfGiftname = _cursor.getColumnIndexOrThrow("giftname");
            int _cursorIndexOfGiftpic = _cursor.getColumnIndexOrThrow("giftpic");
            int _cursorIndexOfGiftcount = _cursor.getColumnIndexOrThrow("giftcount");
            // Same row mapping as getAllConversations; only the selected rows differ.
            List<Conversation> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                Conversation _item = new Conversation();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.remoteid = _cursor.getString(_cursorIndexOfRemoteid);
                _item.remotename = _cursor.getString(_cursorIndexOfRemotename);
                _item.remoteavatar = _cursor.getString(_cursorIndexOfRemoteavatar);
                _item.unreadcount = _cursor.getInt(_cursorIndexOfUnreadcount);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _item.text = _cursor.getString(_cursorIndexOfText);
                _item.file = _cursor.getString(_cursorIndexOfFile);
                _item.latlng = _cursor.getString(_cursorIndexOfLatlng);
                _item.giftid = _cursor.getString(_cursorIndexOfGiftid);
                _item.giftname = _cursor.getString(_cursorIndexOfGiftname);
                _item.giftpic = _cursor.getString(_cursorIndexOfGiftpic);
                _item.giftcount = _cursor.getString(_cursorIndexOfGiftcount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Conversation> getNonFriendConversations() {
        // Keeps conversations whose remoteid is not a userid in table_friend. With an empty
        // table_friend every conversation is returned; otherwise a NULL remoteid is left out, and
        // a single NULL userid in table_friend makes NOT IN never true, so the list comes back
        // empty.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM table_conversation WHERE table_conversation.remoteid not in (SELECT userid FROM table_friend)", 0);
        Cursor _cursor = this.database.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfRemoteid = _cursor.getColumnIndexOrThrow("remoteid");
            int _cursorIndexOfRemotename = _cursor.getColumnIndexOrThrow("remotename");
            int _cursorIndexOfRemoteavatar = _cursor.getColumnIndexOrThrow("remoteavatar");
            int _cursorIndexOfUnreadcount = _cursor.getColumnIndexOrThrow("unreadcount");
            int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
            int _cursorIndexOfLatlng = _cursor.getColumnIndexOrThrow("latlng");
            int _cursorIndexOfGiftid = _cursor.getColumnIndexOrThrow("giftid");
            int _cursorIndexOfGiftname = _cursor.getColumnIndexOrThrow("giftname");
            int _cursorIndexOfGiftpic = _cursor.getColumnIndexOrThrow("giftpic");
            int _cursorIndexOfGiftcount = _cursor.getColumnIndexOrThrow("giftcount");
            List<Conversation> _result = new ArrayList<>(_cursor.getCount());
            // Each row becomes its own new Conversation; list items share no objects.
            while (_cursor.moveToNext()) {
                Conversation _item = new Conversation();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.remoteid = _cursor.getString(_cursorIndexOfRemoteid);
                _item.remotename = _cursor.getString(_cursorIndexOfRemotename);
                _item.remoteavatar = _cursor.getString(_cursorIndexOfRemoteavatar);
                _item.unreadcount = _cursor.getInt(_cursorIndexOfUnreadcount);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _item.text = _cursor.getString(_cursorIndexOfText);
                _item.file = _cursor.getString(_cursorIndexOfFile);
                _item.latlng = _cursor.getString(_cursorIndexOfLatlng);
                _item.giftid = _cursor.getString(_cursorIndexOfGiftid);
                _item.giftname = _cursor.getString(_cursorIndexOfGiftname);
                _item.giftpic = _cursor.getString(_cursorIndexOfGiftpic);
                _item.giftcount = _cursor.getString(_cursorIndexOfGiftcount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
