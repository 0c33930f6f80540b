/*
 * Room entity for table_city. Each row is a city with an auto-assigned id that links to a
 * table_province row through province_id and keeps its own copy of the province name.
 */
package com.bratetix.commonapp.module.city.db.table;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

import java.io.Serializable;

import static android.arch.persistence.room.ForeignKey.CASCADE;

/**
 * Deleting a province row cascades to its cities, and the index on province_id serves lookups by
 * province.
 */
@Entity(tableName = "table_city",
        indices = {@Index(value = {"province_id"})},
        foreignKeys = @ForeignKey(entity = ProvinceTable.class,
                parentColumns = "id",
                childColumns = "province_id",
                onDelete = CASCADE))
public class CityTable implements Serializable {

    @PrimaryKey(autoGenerate = true)
    public long id;
    @ColumnInfo
    public long province_id;// province 的主键
    @ColumnInfo
    public String province_name;// province name
    @ColumnInfo
    public String name;
    @ColumnInfo
    public String code;
    @ColumnInfo
    public String cityid;
}
