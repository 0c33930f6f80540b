/*
 * Implements ProvinceDao on one shared RoomDatabase. Each of two adapters holds an SQL statement
 * and a bind routine that copies ProvinceTable fields into its placeholders. insert and update run
 * their adapter inside a transaction that commits only if the statement returns without throwing.
 * getAll turns each cursor row into a new ProvinceTable.
 */
package com.bratetix.commonapp.module.city.db.table;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ProvinceDaoImpl implements ProvinceDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfProvinceTable;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfProvinceTable;

    public ProvinceDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfProvinceTable = new EntityInsertionAdapter<ProvinceTable>(__db) {
            @Override
            public String createQuery() {
                // nullif turns a bound id of 0 into NULL so SQLite picks a fresh rowid. A province
                // with id 0 becomes a new row, while one with id 5 makes OR REPLACE delete any
                // existing row 5 and insert this one.
                return "INSERT OR REPLACE INTO `table_province`(`id`,`name`,`code`,`pinyin`,`provinceid`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ProvinceTable value) {
                // Positions 1 to 5 follow the column list order id, name, code, pinyin,
                // provinceid. Null strings are bound through bindNull and stored as SQL NULL.
                stmt.bindLong(1, value.id);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }

                if (value.code == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.code);
                }

                if (value.pinyin == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.pinyin);
                }

                if (value.provinceid == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.provinceid);
                }

            }
        };
        this.__updateAdapterOfProvinceTable = new EntityDeletionOrUpdateAdapter<ProvinceTable>(__db) {
            @Override
            public String createQuery() {
                // The SET id and the WHERE id both receive value.id, at positions 1 and 6. The row
                // keeps its key and only the four text columns change, and an id that matches no
                // row changes nothing.
                return "UPDATE OR REPLACE `table_province` SET `id` = ?,`name` = ?,`code` = ?,`pinyin` = ?,`provinceid` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ProvinceTable value) {
                stmt.bindLong(1, value.id);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }

                if (value.code == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.code);
                }

                if (value.pinyin == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.pinyin);
                }

                if (value.provinceid == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.provinceid);
                }

                stmt.bindLong(6, value.id);
            }
        };
    }

    @Override
    public long insert(ProvinceTable table) {
        // If insertAndReturnId throws, setTransactionSuccessful is skipped, so endTransaction in
        // finally rolls back and the exception propagates before insertedId is returned.
        this.__db.beginTransaction();

        long insertedId;
        try {
            // The stored rowid is returned, so a caller that passed id 0 learns the key that city
            // rows must use as province_id.
            long _result = this.__insertionAdapterOfProvinceTable.insertAndReturnId(table);
            this.__db.setTransactionSuccessful();
            insertedId = _result;
        } finally {
            this.__db.endTransaction();
        }

        return insertedId;
    }

    @Override
    public void update(ProvinceTable userInfo) {
        this.__db.beginTransaction();

        try {
            // The changed-row count from handle is not passed on, so callers cannot tell whether
            // the id matched a row.
            this.__updateAdapterOfProvinceTable.handle(userInfo);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public List<ProvinceTable> getAll() {
        String _sql = "SELECT * FROM table_province";
        // The query object is drawn from a pool with zero argument slots and has to be released
        // once the cursor is finished, which the finally block does.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = this.__db.query(_statement);

        List<ProvinceTable> _result;
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            int _cursorIndexOfPinyin = _cursor.getColumnIndexOrThrow("pinyin");
            int _cursorIndexOfProvinceid = _cursor.getColumnIndexOrThrow("provinceid");
            // With no provinces stored, the result is an empty list, not null.
            _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                ProvinceTable _item;
                _item = new ProvinceTable();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.code = _cursor.getString(_cursorIndexOfCode);
                _item.pinyin = _cursor.getString(_cursorIndexOfPinyin);
                _item.provinceid = _cursor.getString(_cursorIndexOfProvinceid);
                _result.add(_item);
            }

            return _result;
        } finally {
            // The cursor and the pooled statement are freed even when reading a column index or a
            // row throws.
            _cursor.close();
            _statement.release();
        }
    }

}
