/*
 * Provides one Room database per process, named VirtualInstalledApps, at version 1 with the single
 * AppInfo table.
 */
package com.garvevo.appduplicator.Database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

/**
 * Singleton instance for accessing database.
 */
@Database(entities = {AppInfo.class},
        version = 1,
    exportSchema = false)
public abstract class AppDatabase extends RoomDatabase{
    private static final Object lock = new Object();
    private static volatile AppDatabase instance;
    private static final String DB_NAME = "VirtualInstalledApps";
    public abstract AppDao getAppDao();

    // Double-checked locking on the volatile field builds the database once, even under concurrent
    // first calls. The application context avoids holding a shorter-lived one.
    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, DB_NAME).build();
            }
        }
        return instance;
    }
}
