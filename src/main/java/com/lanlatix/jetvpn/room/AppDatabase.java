/*
 * Holds one process-wide Room database of VpnConfig rows, built lazily and shared by every caller
 * until destroyInstance clears it.
 */
package com.lanlatix.jetvpn.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's Room database. Room's generated AppDatabase_Impl is picked up by databaseBuilder.
 * Main-thread queries are allowed because the screens query it directly.
 */
@Database(entities = {VpnConfig.class}, version = 1)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase INSTANCE;

    public abstract VpnConfigDao vpnConfigDao();

    // Synchronized so two first callers cannot build two databases; only the application context
    // is kept, so the passed activity is not retained.
    public static synchronized AppDatabase getDatabaseInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "jetvpn_database")
                    .allowMainThreadQueries()
                    .build();
        }
        return INSTANCE;
    }

    /**
     * Drops the shared instance, so the next getDatabaseInstance call builds a new one.
     */
    public static synchronized void destroyInstance() {
        // The old database is not closed here.
        INSTANCE = null;
    }
}
