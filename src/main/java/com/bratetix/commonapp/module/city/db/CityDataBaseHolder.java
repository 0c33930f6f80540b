/*
 * Keeps one process-wide holder that remembers the first non-null Application passed to
 * getInstance and lazily opens a single CityDataBase stored under PathConfig.DATABASE_DIR.
 */
package com.bratetix.commonapp.module.city.db;

import android.app.Application;
import android.arch.persistence.room.Room;

import com.bratetix.commonbase.config.PathConfig;

public class CityDataBaseHolder {
    private static CityDataBaseHolder instance;
    private static Application application;

    public static CityDataBaseHolder getInstance(Application app) {
        if (instance == null) {
            instance = new CityDataBaseHolder();
        }
        if (application == null) {
            application = app;
        }
        return instance;
    }

    private CityDataBase database;


    /**
     * getInstance must first receive a non-null Application, because it becomes Room's context.
     * The file name is "citydb" plus the suffix, so getDatabase() opens DATABASE_DIR + "citydb".
     */
    public CityDataBase getDatabase(String str) {
        if (database == null) {
            database = Room.databaseBuilder(application, CityDataBase.class, PathConfig.DATABASE_DIR + "citydb" + str).build();
        }
        return database;
    }

    public CityDataBase getDatabase() {
        return getDatabase("");
    }
}
