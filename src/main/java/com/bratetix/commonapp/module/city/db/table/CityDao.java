/*
 * Data access contract for table_city. It inserts or replaces and updates single rows, lists every
 * city or only those of one province, and checks through sqlite_master whether the table exists.
 */
package com.bratetix.commonapp.module.city.db.table;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface CityDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(CityTable table);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(CityTable table);

    /**
     * Gives 1 when a table named table_city is in the schema and 0 when it is not.
     */
    @Query("SELECT COUNT(*) AS c FROM sqlite_master WHERE type='table' AND name='table_city'")
    int countCityTable();

    @Query("SELECT * FROM table_city")
    List<CityTable> getAll();

    @Query("SELECT * FROM table_city WHERE province_id = :provinceid")
    List<CityTable> findByProvinceId(long provinceid);
}
