/*
 * Room database implementation for the single vpn_config table at schema version 1.
 * createOpenHelper gives a RoomOpenHelper delegate that creates, drops, validates and opens the
 * schema, then passes it to the configured helper factory. onOpen stores the database and starts
 * invalidation tracking on vpn_config. vpnConfigDao lazily builds one shared VpnConfigDao_Impl
 * bound to this database.
 */
package com.lanlatix.jetvpn.room;

import android.annotation.SuppressLint;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressLint("RestrictedApi")
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile, so the unlocked null check in vpnConfigDao sees a fully built instance.
     */
    private volatile VpnConfigDao _vpnConfigDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) declares schema version 1; RoomOpenHelper uses it, with the hashes passed
        // after the delegate, to choose between create, migrate or plain open.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // vId is the NOT NULL primary key; the four text columns accept NULL, matching the
                // nullable strings in VpnConfig.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `vpn_config` (`vId` INTEGER NOT NULL, `vpn_location_name` TEXT, `vpn_certificate` TEXT, `vpn_username` TEXT, `vpn_password` TEXT, PRIMARY KEY(`vId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The stored identity hash equals the first hash string passed to RoomOpenHelper
                // below; Room compares them on later opens to detect a schema mismatch.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"68d9998d7281dec9352928c4ed7f726b\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `vpn_config`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Builder callbacks may be absent; when present each runs in list order.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored and the tracker initialized before the user callbacks, so
                // onOpen callbacks can already query it.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Expected vpn_config shape: each column's type, not-null flag and primary-key
                // position (1 for vId, 0 meaning not in the key), with no foreign keys or indices.
                final HashMap<String, TableInfo.Column> _columnsVpnConfig = new HashMap<String, TableInfo.Column>(5);
                _columnsVpnConfig.put("vId", new TableInfo.Column("vId", "INTEGER", true, 1));
                _columnsVpnConfig.put("vpn_location_name", new TableInfo.Column("vpn_location_name", "TEXT", false, 0));
                _columnsVpnConfig.put("vpn_certificate", new TableInfo.Column("vpn_certificate", "TEXT", false, 0));
                _columnsVpnConfig.put("vpn_username", new TableInfo.Column("vpn_username", "TEXT", false, 0));
                _columnsVpnConfig.put("vpn_password", new TableInfo.Column("vpn_password", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysVpnConfig = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesVpnConfig = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoVpnConfig = new TableInfo("vpn_config", _columnsVpnConfig, _foreignKeysVpnConfig, _indicesVpnConfig);
                final TableInfo _existingVpnConfig = TableInfo.read(_db, "vpn_config");
                // After a migration, any difference from the table read from the file fails at
                // once, with both descriptions in the message.
                if (!_infoVpnConfig.equals(_existingVpnConfig)) {
                    throw new IllegalStateException("Migration didn't properly handle vpn_config(com.lanlatix.jetvpn.room.VpnConfig).\n"
                            + " Expected:\n" + _infoVpnConfig + "\n"
                            + " Found:\n" + _existingVpnConfig);
                }
            }
        }, "68d9998d7281dec9352928c4ed7f726b", "c979eb32c086b1575cdf98e61b54e8a6");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "vpn_config");
    }

    @Override
    public void clearAllTables() {
        // Rejects main-thread calls unless main-thread queries were allowed, since the delete,
        // checkpoint and VACUUM are blocking disk work.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `vpn_config`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, even if the delete fails; the checkpoint flushes the WAL into the
            // main file, and VACUUM, which SQLite refuses inside a transaction, runs only when no
            // outer transaction is open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public VpnConfigDao vpnConfigDao() {
        // Double-checked locking: the unlocked read skips the lock once the DAO exists, and the
        // locked check stops two threads from building separate instances.
        if (_vpnConfigDao != null) {
            return _vpnConfigDao;
        } else {
            synchronized (this) {
                if (_vpnConfigDao == null) {
                    _vpnConfigDao = new VpnConfigDao_Impl(this);
                }
                return _vpnConfigDao;
            }
        }
    }
}
