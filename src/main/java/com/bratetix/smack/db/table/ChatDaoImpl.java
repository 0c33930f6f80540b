/*
 * Implements ChatDao against table_chat by binding each ChatTable field to a numbered SQL
 * parameter and copying cursor columns back into new ChatTable objects. The constructor builds one
 * insert adapter and one update adapter that share the same seventeen-column binding order. insert
 * and update run those adapters inside a transaction on the shared RoomDatabase. The three readers
 * each take a pooled query, bind remoteid and any bounds, map rows the same way, and close the
 * cursor and release the query in a finally block.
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

public class ChatDaoImpl implements ChatDao {
    /**
     * Database every method runs against; its transactions wrap the two writes and its query()
     * runs the three reads.
     */
    private final RoomDatabase __db;
    /**
     * Insert adapter built once and reused; it prepares the statement from createQuery and calls
     * bind for each entity written.
     */
    private final EntityInsertionAdapter __insertionAdapterOfChatTable;
    /**
     * Update adapter built the same way; its statement has one more parameter than the insert, for
     * the WHERE id.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfChatTable;

    /**
     * The constructor only wires the adapters to the database; no SQL runs until insert or update
     * is called.
     */
    public ChatDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Parameter positions 1 to 17 must follow the column list in createQuery exactly, so
        // adding, removing or reordering a column means changing bind and the SQL string together.
        this.__insertionAdapterOfChatTable = new EntityInsertionAdapter<ChatTable>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, ChatTable chatTable) {
                // id is bound even when it is 0; createQuery wraps this slot in nullif, so 0
                // becomes NULL and SQLite picks a fresh rowid.
                statement.bindLong(1, chatTable.id);
                statement.bindLong(2, chatTable.conversation_id);
                // Each nullable String field is bound with bindNull when null, so the column holds
                // SQL NULL; primitive fields have no null case and go straight to bindLong.
                if (chatTable.remoteid == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, chatTable.remoteid);
                }
                if (chatTable.remotename == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, chatTable.remotename);
                }
                if (chatTable.remoteavatar == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, chatTable.remoteavatar);
                }
                statement.bindLong(6, chatTable.time);
                // type is widened from int to long because the statement binds integers only
                // through bindLong.
                statement.bindLong(7, (long) chatTable.type);
                if (chatTable.text == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, chatTable.text);
                }
                if (chatTable.file == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, chatTable.file);
                }
                if (chatTable.latlng == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, chatTable.latlng);
                }
                // Booleans are stored as 1 for true and 0 for false; the readers turn them back
                // with != 0, so any nonzero stored value reads as true.
                statement.bindLong(11, (long) (chatTable.issend ? 1 : 0));
                statement.bindLong(12, chatTable.interval);
                statement.bindLong(13, chatTable.success ? 1 : 0);
                if (chatTable.giftid == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, chatTable.giftid);
                }
                if (chatTable.giftname == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, chatTable.giftname);
                }
                if (chatTable.giftpic == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, chatTable.giftpic);
                }
                if (chatTable.giftcount == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, chatTable.giftcount);
                }
            }

            @Override
            public String createQuery() {
                // With nullif, id 0 inserts a new row, while a nonzero id that already exists
                // makes OR REPLACE delete the old row and store this one under that id. Example: a
                // chat with id 0 is inserted and gets, say, id 57; inserting another object with
                // id 57 then overwrites row 57.
                return "INSERT OR REPLACE INTO `table_chat`(`id`,`conversation_id`,`remoteid`,`remotename`,`remoteavatar`,`time`,`type`,`text`,`file`,`latlng`,`issend`,`interval`,`success`,`giftid`,`giftname`,`giftpic`,`giftcount`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // The SET list reuses the insert's order for positions 1 to 17, and position 18 is the
        // WHERE id.
        this.__updateAdapterOfChatTable = new EntityDeletionOrUpdateAdapter<ChatTable>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, ChatTable chatTable) {
                statement.bindLong(1, chatTable.id);
                statement.bindLong(2, chatTable.conversation_id);
                if (chatTable.remoteid == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, chatTable.remoteid);
                }
                if (chatTable.remotename == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, chatTable.remotename);
                }
                if (chatTable.remoteavatar == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, chatTable.remoteavatar);
                }
                statement.bindLong(6, chatTable.time);
                statement.bindLong(7, (long) chatTable.type);
                if (chatTable.text == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, chatTable.text);
                }
                if (chatTable.file == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, chatTable.file);
                }
                if (chatTable.latlng == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, chatTable.latlng);
                }
                statement.bindLong(11, (long) (chatTable.issend ? 1 : 0));
                statement.bindLong(12, chatTable.interval);
                statement.bindLong(13, chatTable.success ? 1 : 0);
                if (chatTable.giftid == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, chatTable.giftid);
                }
                if (chatTable.giftname == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, chatTable.giftname);
                }
                if (chatTable.giftpic == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, chatTable.giftpic);
                }
                if (chatTable.giftcount == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, chatTable.giftcount);
                }
                // Binding the same id here as at position 1 keeps the row's key unchanged, so the
                // statement rewrites every other column of the row with that id.
                statement.bindLong(18, chatTable.id);
            }

            @Override
            public String createQuery() {
                // If no row has that id the UPDATE changes nothing and raises no error; OR REPLACE
                // only acts when a new value clashes with a uniqueness constraint.
                return "UPDATE OR REPLACE `table_chat` SET `id` = ?,`conversation_id` = ?,`remoteid` = ?,`remotename` = ?,`remoteavatar` = ?,`time` = ?,`type` = ?,`text` = ?,`file` = ?,`latlng` = ?,`issend` = ?,`interval` = ?,`success` = ?,`giftid` = ?,`giftname` = ?,`giftpic` = ?,`giftcount` = ? WHERE `id` = ?";
            }
        };
    }

    @Override
    public long insert(ChatTable chatTable) {
        // setTransactionSuccessful is reached only if insertAndReturnId returns normally, so an
        // exception leaves the transaction unmarked and endTransaction rolls it back.
        this.__db.beginTransaction();
        try {
            // The id is the rowid of the stored row, a new one when chatTable.id was 0; this
            // method does not write it back into chatTable.id.
            long id = this.__insertionAdapterOfChatTable.insertAndReturnId(chatTable);
            this.__db.setTransactionSuccessful();
            return id;
        } finally {
            // endTransaction runs in finally so the transaction is always closed: it commits when
            // marked successful and rolls back otherwise.
            this.__db.endTransaction();
        }
    }

    @Override
    public void update(ChatTable chatTable) {
        this.__db.beginTransaction();
        try {
            // handle binds and executes the update; its changed-row count is discarded, so callers
            // get no sign of whether a row with that id existed.
            this.__updateAdapterOfChatTable.handle(chatTable);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public ChatTable getByRemoteId(String remoteid) {
        // acquire takes a query object from a shared pool, sized for one argument; it must be
        // released after use, which the finally block does.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM table_chat WHERE remoteid = ? LIMIT 1", 1);
        // A null remoteid is bound as SQL NULL, and since remoteid = NULL is never true in SQL,
        // the method then returns null.
        if (remoteid == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, remoteid);
        }
        Cursor cursor = this.__db.query(query);
        try {
            // Column indexes are resolved by name once, before reading; getColumnIndexOrThrow
            // throws if a column is missing, so a renamed column fails here rather than reading
            // the wrong data.
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("conversation_id");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("remoteid");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("remotename");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("remoteavatar");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("time");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("type");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("text");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("file");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("latlng");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("issend");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("interval");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("success");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("giftid");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("giftname");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("giftpic");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("giftcount");
            // No matching row returns null rather than an empty object, so callers must check for
            // null.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Each column is copied into the matching field with the getter for its Java type:
            // getLong for long fields, getInt for int fields, getString for Strings.
            ChatTable chatTable = new ChatTable();
            chatTable.id = cursor.getLong(columnIndexOrThrow);
            chatTable.conversation_id = cursor.getLong(columnIndexOrThrow2);
            chatTable.remoteid = cursor.getString(columnIndexOrThrow3);
            chatTable.remotename = cursor.getString(columnIndexOrThrow4);
            chatTable.remoteavatar = cursor.getString(columnIndexOrThrow5);
            chatTable.time = cursor.getLong(columnIndexOrThrow6);
            chatTable.type = cursor.getInt(columnIndexOrThrow7);
            chatTable.text = cursor.getString(columnIndexOrThrow8);
            chatTable.file = cursor.getString(columnIndexOrThrow9);
            chatTable.latlng = cursor.getString(columnIndexOrThrow10);
            chatTable.issend = cursor.getInt(columnIndexOrThrow11) != 0;
            chatTable.interval = cursor.getLong(columnIndexOrThrow12);
            chatTable.success = cursor.getInt(columnIndexOrThrow13) != 0;
            chatTable.giftid = cursor.getString(columnIndexOrThrow14);
            chatTable.giftname = cursor.getString(columnIndexOrThrow15);
            chatTable.giftpic = cursor.getString(columnIndexOrThrow16);
            chatTable.giftcount = cursor.getString(columnIndexOrThrow17);
            return chatTable;
        } finally {
            // The cursor is closed before the query goes back to the pool; both happen in finally,
            // so an exception while mapping still frees them.
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<ChatTable> getBeforeId(String remoteid, long startid, int size) {
        // Rows come back newest first by id: with ids 1 to 10, startid 8 and size 3, the result is
        // 7, 6, 5. Callers that show messages oldest first must reverse the list. A size of 0
        // gives an empty list, and SQLite treats a negative LIMIT as no limit.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM table_chat WHERE remoteid = ? AND id < ? ORDER BY id DESC LIMIT ?", 3);
        if (remoteid == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, remoteid);
        }
        // startid is exclusive, so the row with that id is never returned; any startid above the
        // largest id pages from the newest message.
        query.bindLong(2, startid);
        query.bindLong(3, (long) size);
        Cursor cursor = this.__db.query(query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("conversation_id");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("remoteid");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("remotename");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("remoteavatar");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("time");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("type");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("text");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("file");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("latlng");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("issend");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("interval");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("success");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("giftid");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("giftname");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("giftpic");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("giftcount");
            // The list is sized from getCount up front; an empty result gives an empty list, never
            // null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row exactly once,
            // in the query's id order.
            while (cursor.moveToNext()) {
                ChatTable chatTable = new ChatTable();
                chatTable.id = cursor.getLong(columnIndexOrThrow);
                chatTable.conversation_id = cursor.getLong(columnIndexOrThrow2);
                chatTable.remoteid = cursor.getString(columnIndexOrThrow3);
                chatTable.remotename = cursor.getString(columnIndexOrThrow4);
                chatTable.remoteavatar = cursor.getString(columnIndexOrThrow5);
                chatTable.time = cursor.getLong(columnIndexOrThrow6);
                chatTable.type = cursor.getInt(columnIndexOrThrow7);
                chatTable.text = cursor.getString(columnIndexOrThrow8);
                chatTable.file = cursor.getString(columnIndexOrThrow9);
                chatTable.latlng = cursor.getString(columnIndexOrThrow10);
                chatTable.issend = cursor.getInt(columnIndexOrThrow11) != 0;
                chatTable.interval = cursor.getLong(columnIndexOrThrow12);
                chatTable.success = cursor.getInt(columnIndexOrThrow13) != 0;
                chatTable.giftid = cursor.getString(columnIndexOrThrow14);
                chatTable.giftname = cursor.getString(columnIndexOrThrow15);
                chatTable.giftpic = cursor.getString(columnIndexOrThrow16);
                chatTable.giftcount = cursor.getString(columnIndexOrThrow17);
                arrayList.add(chatTable);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<ChatTable> getAfterId(String remoteid, long startid) {
        // Rows come back oldest first, excluding startid, with no limit: with ids 1 to 10 and
        // startid 8 the result is 9, 10, and startid 0 returns every row for that remoteid with a
        // positive id. Paired with getBeforeId, this fetches everything newer than a known
        // message, while getBeforeId pages backwards in fixed-size chunks.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM table_chat WHERE remoteid = ? AND id > ? ORDER BY id", 2);
        if (remoteid == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, remoteid);
        }
        // Only two arguments are bound here because this query has no LIMIT.
        query.bindLong(2, startid);
        Cursor cursor = this.__db.query(query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("conversation_id");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("remoteid");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("remotename");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("remoteavatar");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("time");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("type");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("text");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("file");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("latlng");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("issend");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("interval");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("success");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("giftid");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("giftname");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("giftpic");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("giftcount");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                ChatTable chatTable = new ChatTable();
                chatTable.id = cursor.getLong(columnIndexOrThrow);
                chatTable.conversation_id = cursor.getLong(columnIndexOrThrow2);
                chatTable.remoteid = cursor.getString(columnIndexOrThrow3);
                chatTable.remotename = cursor.getString(columnIndexOrThrow4);
                chatTable.remoteavatar = cursor.getString(columnIndexOrThrow5);
                chatTable.time = cursor.getLong(columnIndexOrThrow6);
                chatTable.type = cursor.getInt(columnIndexOrThrow7);
                chatTable.text = cursor.getString(columnIndexOrThrow8);
                chatTable.file = cursor.getString(columnIndexOrThrow9);
                chatTable.latlng = cursor.getString(columnIndexOrThrow10);
                chatTable.issend = cursor.getInt(columnIndexOrThrow11) != 0;
                chatTable.interval = cursor.getLong(columnIndexOrThrow12);
                chatTable.success = cursor.getInt(columnIndexOrThrow13) != 0;
                chatTable.giftid = cursor.getString(columnIndexOrThrow14);
                chatTable.giftname = cursor.getString(columnIndexOrThrow15);
                chatTable.giftpic = cursor.getString(columnIndexOrThrow16);
                chatTable.giftcount = cursor.getString(columnIndexOrThrow17);
                arrayList.add(chatTable);
            }
            // The list holds new ChatTable objects copied out of the cursor, so it stays valid
            // after the cursor is closed below.
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
