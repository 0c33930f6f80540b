/*
 * Implements CityAllTableDao on one shared RoomDatabase. Each of two adapters holds an SQL
 * statement and a bind routine that copies CityAllTable fields into its placeholders. insert and
 * update run their adapter inside a transaction that commits only if the statement returns without
 * throwing. getAll maps each cursor row to a new CityAllTable.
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

public class CityAllTableDaoImpl implements CityAllTableDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfCityAllTable;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfCityAllTable;

    public CityAllTableDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCityAllTable = new EntityInsertionAdapter<CityAllTable>(__db) {
            @Override
            public String createQuery() {
                // nullif turns a bound id of 0 into NULL, so SQLite picks a fresh rowid. An
                // unsaved entity with id 0 becomes a new row, while an entity with id 7 makes OR
                // REPLACE delete any existing row 7 and insert this one.
                return "INSERT OR REPLACE INTO `table_city_all`(`id`,`name`,`code`,`pinyin`,`cityid`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CityAllTable value) {
                // Positions 1 to 5 follow the column list order id, name, code, pinyin, cityid.
                // Null strings go through bindNull, so the column stores SQL NULL.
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

                if (value.cityid == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.cityid);
                }

            }
        };
        this.__updateAdapterOfCityAllTable = new EntityDeletionOrUpdateAdapter<CityAllTable>(__db) {
            @Override
            public String createQuery() {
                // The SET id and the WHERE id both receive value.id, at positions 1 and 6. The row
                // keeps its key and only the four text columns change, and an id that matches no
                // row changes nothing.
                return "UPDATE OR REPLACE `table_city_all` SET `id` = ?,`name` = ?,`code` = ?,`pinyin` = ?,`cityid` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CityAllTable value) {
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

                if (value.cityid == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.cityid);
                }

                stmt.bindLong(6, value.id);
            }
        };
    }

    @Override
    public long insert(CityAllTable table) {
        // If insertAndReturnId throws, setTransactionSuccessful is skipped, so endTransaction in
        // finally rolls the insert back and the exception leaves before insertedId is returned.
        this.__db.beginTransaction();

        long insertedId;
        try {
            // The rowid SQLite stored is returned, so a caller that passed id 0 learns the newly
            // assigned key.
            long _result = this.__insertionAdapterOfCityAllTable.insertAndReturnId(table);
            this.__db.setTransactionSuccessful();
            insertedId = _result;
        } finally {
            this.__db.endTransaction();
        }

        return insertedId;
    }

    @Override
    public void update(CityAllTable userInfo) {
        this.__db.beginTransaction();

        try {
            // The changed-row count from handle is not passed on, so this method gives no sign of
            // whether any row had the given id.
            this.__updateAdapterOfCityAllTable.handle(userInfo);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public List<CityAllTable> getAll() {
        String _sql = "SELECT * FROM table_city_all";
        // The query object comes from a shared pool with zero argument slots. It must be released
        // after the cursor is done, which the finally block does.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = this.__db.query(_statement);

        List<CityAllTable> _result;
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            int _cursorIndexOfPinyin = _cursor.getColumnIndexOrThrow("pinyin");
            int _cursorIndexOfCityid = _cursor.getColumnIndexOrThrow("cityid");
            // An empty table yields an empty list, not null.
            _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                CityAllTable _item;
                _item = new CityAllTable();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.code = _cursor.getString(_cursorIndexOfCode);
                _item.pinyin = _cursor.getString(_cursorIndexOfPinyin);
                _item.cityid = _cursor.getString(_cursorIndexOfCityid);
                _result.add(_item);
            }

            return _result;
        } finally {
            // The cursor and the pooled statement are both freed even when reading a row or a
            // column index throws.
            _cursor.close();
            _statement.release();
        }
    }

}
