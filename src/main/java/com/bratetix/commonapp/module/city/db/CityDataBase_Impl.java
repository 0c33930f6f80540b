/*
 * Implements CityDataBase on Room. createOpenHelper wraps a RoomOpenHelper delegate that creates,
 * drops, opens and validates the three tables, and the SQLite helper it returns serves the
 * database's connections. The InvalidationTracker watches the same three tables so that observers
 * learn of writes. clearAllTables empties all three in one transaction. Each DAO getter builds its
 * implementation once and then reuses it. The schema in createAllTables must agree with what
 * validateMigration expects, or an open after a migration fails.
 */
package com.bratetix.commonapp.module.city.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.bratetix.commonapp.module.city.db.table.CityAllTableDao;
import com.bratetix.commonapp.module.city.db.table.CityAllTableDaoImpl;
import com.bratetix.commonapp.module.city.db.table.CityDao;
import com.bratetix.commonapp.module.city.db.table.CityDaoImpl;
import com.bratetix.commonapp.module.city.db.table.ProvinceDao;
import com.bratetix.commonapp.module.city.db.table.ProvinceDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class CityDataBase_Impl extends CityDataBase {
  /**
   * Volatile so that the unlocked first read in each DAO getter sees a fully built DAO published
   * by another thread under the lock.
   */
  private volatile ProvinceDao provinceDao;

  private volatile CityDao cityDao;

  private volatile CityAllTableDao cityAllDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version and matches version = 1 on CityDataBase. The two strings after
    // the delegate are the hash that createAllTables writes into room_master_table and a legacy
    // hash, and RoomOpenHelper checks an existing file against them.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_province` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `code` TEXT, `pinyin` TEXT, `provinceid` TEXT)");
        // ON DELETE CASCADE removes a province's table_city rows when that province is deleted,
        // but only while foreign keys are on, which onOpen ensures for each connection.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_city` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `province_id` INTEGER NOT NULL, `province_name` TEXT, `name` TEXT, `code` TEXT, `cityid` TEXT, FOREIGN KEY(`province_id`) REFERENCES `table_province`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_table_city_province_id` ON `table_city` (`province_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_city_all` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `code` TEXT, `pinyin` TEXT, `cityid` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the schema hash for later opens to compare against; INSERT OR REPLACE
        // keeps just one such row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"092d0e0e589bc8e85be731134928a1a0\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `table_province`");
        _db.execSQL("DROP TABLE IF EXISTS `table_city`");
        _db.execSQL("DROP TABLE IF EXISTS `table_city_all`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds any RoomDatabase.Callback objects given to the builder; each is told of
        // the new file once the tables exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first so that the invalidation tracker, initialised next, and the
        // callbacks already see this connection.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        CityDataBase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Rebuilds the expected shape of each table and compares it with TableInfo.read on the
        // real file. The first table that differs in any column, foreign key or index throws an
        // IllegalStateException showing both shapes, which stops the open.
        final HashMap<String, TableInfo.Column> _columnsTableProvince = new HashMap<String, TableInfo.Column>(5);
        // Column arguments are name, SQL type, not-null flag and primary-key position. Here id is
        // NOT NULL and first in the key, while 0 marks a column outside the key.
        _columnsTableProvince.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTableProvince.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTableProvince.put("code", new TableInfo.Column("code", "TEXT", false, 0));
        _columnsTableProvince.put("pinyin", new TableInfo.Column("pinyin", "TEXT", false, 0));
        _columnsTableProvince.put("provinceid", new TableInfo.Column("provinceid", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableProvince = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableProvince = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableProvince = new TableInfo("table_province", _columnsTableProvince, _foreignKeysTableProvince, _indicesTableProvince);
        final TableInfo _existingTableProvince = TableInfo.read(_db, "table_province");
        if (! _infoTableProvince.equals(_existingTableProvince)) {
          throw new IllegalStateException("Migration didn't properly handle table_province(com.bratetix.commonapp.module.city.db.table.ProvinceTable).\n"
                  + " Expected:\n" + _infoTableProvince + "\n"
                  + " Found:\n" + _existingTableProvince);
        }
        final HashMap<String, TableInfo.Column> _columnsTableCity = new HashMap<String, TableInfo.Column>(6);
        _columnsTableCity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTableCity.put("province_id", new TableInfo.Column("province_id", "INTEGER", true, 0));
        _columnsTableCity.put("province_name", new TableInfo.Column("province_name", "TEXT", false, 0));
        _columnsTableCity.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTableCity.put("code", new TableInfo.Column("code", "TEXT", false, 0));
        _columnsTableCity.put("cityid", new TableInfo.Column("cityid", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableCity = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are the referenced table, the ON DELETE and ON UPDATE actions, the local
        // columns and the referenced columns, mirroring table_city's FOREIGN KEY clause.
        _foreignKeysTableCity.add(new TableInfo.ForeignKey("table_province", "CASCADE", "NO ACTION",Arrays.asList("province_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesTableCity = new HashSet<TableInfo.Index>(1);
        // false marks the index as not unique, matching the plain CREATE INDEX on province_id.
        _indicesTableCity.add(new TableInfo.Index("index_table_city_province_id", false, Arrays.asList("province_id")));
        final TableInfo _infoTableCity = new TableInfo("table_city", _columnsTableCity, _foreignKeysTableCity, _indicesTableCity);
        final TableInfo _existingTableCity = TableInfo.read(_db, "table_city");
        if (! _infoTableCity.equals(_existingTableCity)) {
          throw new IllegalStateException("Migration didn't properly handle table_city(com.bratetix.commonapp.module.city.db.table.CityTable).\n"
                  + " Expected:\n" + _infoTableCity + "\n"
                  + " Found:\n" + _existingTableCity);
        }
        final HashMap<String, TableInfo.Column> _columnsTableCityAll = new HashMap<String, TableInfo.Column>(5);
        _columnsTableCityAll.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTableCityAll.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTableCityAll.put("code", new TableInfo.Column("code", "TEXT", false, 0));
        _columnsTableCityAll.put("pinyin", new TableInfo.Column("pinyin", "TEXT", false, 0));
        _columnsTableCityAll.put("cityid", new TableInfo.Column("cityid", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableCityAll = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableCityAll = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableCityAll = new TableInfo("table_city_all", _columnsTableCityAll, _foreignKeysTableCityAll, _indicesTableCityAll);
        final TableInfo _existingTableCityAll = TableInfo.read(_db, "table_city_all");
        if (! _infoTableCityAll.equals(_existingTableCityAll)) {
          throw new IllegalStateException("Migration didn't properly handle table_city_all(com.bratetix.commonapp.module.city.db.table.CityAllTable).\n"
                  + " Expected:\n" + _infoTableCityAll + "\n"
                  + " Found:\n" + _existingTableCityAll);
        }
      }
    }, "092d0e0e589bc8e85be731134928a1a0", "4d3a0ae8aadc38cc9eb216b50dc9a0c6");
    // configuration.name is the file name given to Room.databaseBuilder, and the configured
    // factory builds the real SQLite helper around the callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "table_province","table_city","table_city_all");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, since the deletes
    // and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    final boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Once all three deletes have run, no table_city row points at a missing province, so the
      // deferred check at commit passes.
      _db.execSQL("DELETE FROM `table_province`");
      _db.execSQL("DELETE FROM `table_city`");
      _db.execSQL("DELETE FROM `table_city_all`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even if a delete throws, and it rolls back unless
      // setTransactionSuccessful was reached. Foreign keys are switched back on only on the older
      // path that switched them off.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // The full WAL checkpoint moves the deletions into the main file, and VACUUM then shrinks
      // it. VACUUM cannot run inside a transaction, so it is skipped while one is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked locking: the volatile read skips the lock once the DAO exists, and the second
   * check under the lock makes racing first callers share one ProvinceDaoImpl.
   */
  @Override
  public ProvinceDao provinceDao() {
    if (provinceDao != null) {
      return provinceDao;
    } else {
      synchronized(this) {
        if(provinceDao == null) {
          provinceDao = new ProvinceDaoImpl(this);
        }
        return provinceDao;
      }
    }
  }

  /**
   * Same lazy, lock-on-this pattern, giving each database instance exactly one CityDaoImpl.
   */
  @Override
  public CityDao cityDao() {
    if (cityDao != null) {
      return cityDao;
    } else {
      synchronized(this) {
        if(cityDao == null) {
          cityDao = new CityDaoImpl(this);
        }
        return cityDao;
      }
    }
  }

  @Override
  public CityAllTableDao cityAllDao() {
    if (cityAllDao != null) {
      return cityAllDao;
    } else {
      synchronized(this) {
        if(cityAllDao == null) {
          cityAllDao = new CityAllTableDaoImpl(this);
        }
        return cityAllDao;
      }
    }
  }
}
