/*
 * Implements CityDao on one shared RoomDatabase for the province-linked table_city. Insert and
 * update go through adapters that bind the six CityTable fields in column order, inside a
 * transaction that commits only on success. The three reads each take a pooled query, walk its
 * cursor and free both in finally. findByProvinceId is the only read with a bound argument, and
 * countCityTable reads the schema catalogue rather than city rows.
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

public class CityDaoImpl implements CityDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfCityTable;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfCityTable;

    public CityDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCityTable = new EntityInsertionAdapter<CityTable>(__db) {
            @Override
            public String createQuery() {
                // nullif maps an id of 0 to NULL so SQLite assigns a fresh rowid. A nonzero id
                // that already exists makes OR REPLACE delete the old row and insert the new one.
                return "INSERT OR REPLACE INTO `table_city`(`id`,`province_id`,`province_name`,`name`,`code`,`cityid`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CityTable value) {
                stmt.bindLong(1, value.id);
                // province_id is a primitive long, so it is always bound as a number, never as
                // NULL, and an entity whose province_id was never set binds 0.
                stmt.bindLong(2, value.province_id);
                if (value.province_name == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.province_name);
                }

                if (value.name == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.name);
                }

                if (value.code == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.code);
                }

                if (value.cityid == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.cityid);
                }

            }
        };
        this.__updateAdapterOfCityTable = new EntityDeletionOrUpdateAdapter<CityTable>(__db) {
            @Override
            public String createQuery() {
                // The SET id and the WHERE id both take value.id, at positions 1 and 7. The key
                // stays put and only the other five columns change, and an id with no matching row
                // changes nothing.
                return "UPDATE OR REPLACE `table_city` SET `id` = ?,`province_id` = ?,`province_name` = ?,`name` = ?,`code` = ?,`cityid` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CityTable value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.province_id);
                if (value.province_name == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.province_name);
                }

                if (value.name == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.name);
                }

                if (value.code == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.code);
                }

                if (value.cityid == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.cityid);
                }

                stmt.bindLong(7, value.id);
            }
        };
    }

    @Override
    public long insert(CityTable table) {
        // If insertAndReturnId throws, setTransactionSuccessful never runs, so endTransaction
        // rolls back and the exception propagates instead of a value being returned.
        this.__db.beginTransaction();

        long insertedId;
        try {
            // The rowid SQLite stored is returned, so an entity passed with id 0 yields its newly
            // assigned key.
            long _result = this.__insertionAdapterOfCityTable.insertAndReturnId(table);
            this.__db.setTransactionSuccessful();
            insertedId = _result;
        } finally {
            this.__db.endTransaction();
        }

        return insertedId;
    }

    @Override
    public void update(CityTable userInfo) {
        this.__db.beginTransaction();

        try {
            // The changed-row count from handle is dropped, so the method does not report whether
            // any row had the given id.
            this.__updateAdapterOfCityTable.handle(userInfo);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public int countCityTable() {
        // sqlite_master lists one row per schema object, so the count is 1 if table_city exists
        // and 0 otherwise.
        String _sql = "SELECT COUNT(*) AS c FROM sqlite_master WHERE type='table' AND name='table_city'";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = this.__db.query(_statement);

        try {
            int _result;
            // COUNT(*) returns exactly one row, so moveToFirst normally succeeds and the 0 below
            // only covers a cursor with no rows.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
                return _result;
            }

            _result = 0;
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CityTable> findByProvinceId(long provinceid) {
        // The placeholder takes the province key. For example, provinceid 3 returns every city
        // whose province_id column is 3, a lookup the province_id index declared on CityTable can
        // serve.
        String _sql = "SELECT * FROM table_city WHERE province_id = ?";
        // One argument slot is acquired to match the single placeholder, and the pooled statement
        // goes back in the finally block.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, provinceid);
        Cursor _cursor = this.__db.query(_statement);

        List<CityTable> _result;
        try {
            // Column positions are resolved once by name, and a missing column throws before any
            // row is read.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfProvinceId = _cursor.getColumnIndexOrThrow("province_id");
            int _cursorIndexOfProvinceName = _cursor.getColumnIndexOrThrow("province_name");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            int _cursorIndexOfCityid = _cursor.getColumnIndexOrThrow("cityid");
            // A province with no cities yields an empty list rather than null.
            _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                CityTable _item;
                _item = new CityTable();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.province_id = _cursor.getLong(_cursorIndexOfProvinceId);
                _item.province_name = _cursor.getString(_cursorIndexOfProvinceName);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.code = _cursor.getString(_cursorIndexOfCode);
                _item.cityid = _cursor.getString(_cursorIndexOfCityid);
                _result.add(_item);
            }

            return _result;
        } finally {
            // The cursor and the pooled statement are freed even when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CityTable> getAll() {
        String _sql = "SELECT * FROM table_city";
        // Same mapping as findByProvinceId, but with no argument slots and no filter, so every
        // city of every province is loaded.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = this.__db.query(_statement);

        List<CityTable> _result;
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfProvinceId = _cursor.getColumnIndexOrThrow("province_id");
            int _cursorIndexOfProvinceName = _cursor.getColumnIndexOrThrow("province_name");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            int _cursorIndexOfCityid = _cursor.getColumnIndexOrThrow("cityid");
            _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                CityTable _item;
                _item = new CityTable();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.province_id = _cursor.getLong(_cursorIndexOfProvinceId);
                _item.province_name = _cursor.getString(_cursorIndexOfProvinceName);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.code = _cursor.getString(_cursorIndexOfCode);
                _item.cityid = _cursor.getString(_cursorIndexOfCityid);
                _result.add(_item);
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

}
