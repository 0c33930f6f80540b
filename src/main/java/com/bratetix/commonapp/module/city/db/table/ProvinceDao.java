/*
 * Data access contract for table_province. It inserts or replaces a row and returns its rowid,
 * updates a row matched by id, and reads every province.
 */
package com.bratetix.commonapp.module.city.db.table;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface ProvinceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(ProvinceTable table);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(ProvinceTable table);

    @Query("SELECT * FROM table_province")
    List<ProvinceTable> getAll();
}
