package com.bratetix.smack.db;

import android.app.Application;
import android.arch.persistence.room.Room;

import com.bratetix.commonbase.config.PathConfig;
import com.bratetix.smack.config.XmppConstant;

/**
 * Process-wide holder of the chat database, built the way CityDataBaseHolder builds its own. The
 * Application from the first call is kept, and later arguments are ignored.
 */
public class XmppDataBaseHolder {
    private static XmppDataBaseHolder instance;
    private static Application application;

    public static synchronized XmppDataBaseHolder getInstance(Application app) {
        if (instance == null) {
            instance = new XmppDataBaseHolder();
        }
        if (application == null) {
            application = app;
        }
        return instance;
    }

    private XmppDataBase database;

    /**
     * Only the first call builds the database; callers run their queries off the main thread.
     */
    public synchronized XmppDataBase getDatabase() {
        if (database == null) {
            database = Room.databaseBuilder(application, XmppDataBase.class, PathConfig.DATABASE_DIR + XmppConstant.DBNAME).build();
        }
        return database;
    }
}
