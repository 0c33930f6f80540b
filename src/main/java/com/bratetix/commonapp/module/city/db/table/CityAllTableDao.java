/*
 * Data access contract for table_city_all. It can insert or replace one row and get back its
 * rowid, update a row matched by id, or read all rows.
 */
package com.bratetix.commonapp.module.city.db.table;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface CityAllTableDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(CityAllTable table);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(CityAllTable table);

    /**
     * No ORDER BY is given, so callers get rows in whatever order SQLite returns them.
     */
    @Query("SELECT * FROM table_city_all")
    List<CityAllTable> getAll();
}
