/*
 * Room entity for table_city_all, where each instance is one row: an id that SQLite assigns when
 * saved as 0, plus nullable name, code, pinyin and cityid text.
 */
package com.bratetix.commonapp.module.city.db.table;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "table_city_all")
public class CityAllTable implements Serializable{

    @PrimaryKey(autoGenerate = true)
    public long id;
    @ColumnInfo
    public String name;
    @ColumnInfo
    public String code;
    @ColumnInfo
    public String pinyin;
    @ColumnInfo
    public String cityid;
}
