/*
 * Declares the Room database for the province, city and combined city tables at schema version 1,
 * without a schema export, and exposes one DAO per table. CityDataBase_Impl supplies the table
 * definitions and DAO objects behind these abstract methods.
 */
package com.bratetix.commonapp.module.city.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.bratetix.commonapp.module.city.db.table.CityAllTable;
import com.bratetix.commonapp.module.city.db.table.CityAllTableDao;
import com.bratetix.commonapp.module.city.db.table.CityDao;
import com.bratetix.commonapp.module.city.db.table.CityTable;
import com.bratetix.commonapp.module.city.db.table.ProvinceDao;
import com.bratetix.commonapp.module.city.db.table.ProvinceTable;

@Database(entities = {ProvinceTable.class, CityTable.class, CityAllTable.class}, version = 1, exportSchema = false)
public abstract class CityDataBase extends RoomDatabase {

    public abstract ProvinceDao provinceDao();

    public abstract CityDao cityDao();

    public abstract CityAllTableDao cityAllDao();
}
