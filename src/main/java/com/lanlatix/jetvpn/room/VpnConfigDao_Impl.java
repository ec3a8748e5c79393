/*
 * Implements VpnConfigDao against one RoomDatabase. The constructor prepares one statement adapter
 * per write operation, and each write method wraps its adapter in a transaction that commits only
 * if the statement succeeds. The two read methods acquire a pooled query, map cursor rows to
 * VpnConfig objects by column name, and close the cursor and release the query in finally. Binding
 * positions in every adapter follow the placeholder order of its SQL.
 */
package com.lanlatix.jetvpn.room;

import android.annotation.SuppressLint;
import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("RestrictedApi")
public final class VpnConfigDao_Impl implements VpnConfigDao {
    /**
     * Database that all adapters and queries run against; it also owns the transactions opened by
     * the write methods.
     */
    private final RoomDatabase __db;

    /**
     * Used by inserConfig; its SQL replaces an existing row with the same vId.
     */
    private final EntityInsertionAdapter __insertionAdapterOfVpnConfig;

    /**
     * Used by insertAllConfig; it binds the same way, but its SQL aborts on a vId conflict.
     */
    private final EntityInsertionAdapter __insertionAdapterOfVpnConfigAll;

    /**
     * Binds only vId, since deletion matches on the primary key alone.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfVpnConfig;

    /**
     * Binds all five columns, plus vId again for the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfVpnConfig;

    /**
     * Reusable statement for deleteAllConfigs, taken with acquire and returned with release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllConfigs;

    public VpnConfigDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfVpnConfig = new EntityInsertionAdapter<VpnConfig>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, VpnConfig value) {
                // Positions 1 to 5 follow the INSERT column list; each null string is bound with
                // bindNull, because bindString does not accept null.
                stmt.bindLong(1, value.vId);
                if (value.getVpnLocationName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getVpnLocationName());
                }
                if (value.getVpnCertificate() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getVpnCertificate());
                }
                if (value.getVpnUsername() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getVpnUsername());
                }
                if (value.getVpnPassword() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getVpnPassword());
                }
            }

            @Override
            public String createQuery() {
                // On a vId conflict SQLite deletes the old row and inserts this one, so a
                // duplicate id does not make inserConfig fail.
                return "INSERT OR REPLACE INTO `vpn_config`(`vId`,`vpn_location_name`,`vpn_certificate`,`vpn_username`,`vpn_password`) VALUES (?,?,?,?,?)";
            }
        };
        this.__insertionAdapterOfVpnConfigAll = new EntityInsertionAdapter<VpnConfig>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, VpnConfig value) {
                stmt.bindLong(1, value.vId);
                if (value.getVpnLocationName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getVpnLocationName());
                }
                if (value.getVpnCertificate() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getVpnCertificate());
                }
                if (value.getVpnUsername() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getVpnUsername());
                }
                if (value.getVpnPassword() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getVpnPassword());
                }
            }

            @Override
            public String createQuery() {
                // ABORT raises an exception on a duplicate vId; it leaves insertAllConfig before
                // the transaction is marked successful, so none of the batch is kept.
                return "INSERT OR ABORT INTO `vpn_config`(`vId`,`vpn_location_name`,`vpn_certificate`,`vpn_username`,`vpn_password`) VALUES (?,?,?,?,?)";
            }
        };
        this.__deletionAdapterOfVpnConfig = new EntityDeletionOrUpdateAdapter<VpnConfig>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, VpnConfig value) {
                // Position 1 fills the WHERE placeholder; a vId with no row deletes nothing and
                // raises no error.
                stmt.bindLong(1, value.vId);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `vpn_config` WHERE `vId` = ?";
            }
        };
        this.__updateAdapterOfVpnConfig = new EntityDeletionOrUpdateAdapter<VpnConfig>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, VpnConfig value) {
                stmt.bindLong(1, value.vId);
                if (value.getVpnLocationName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getVpnLocationName());
                }
                if (value.getVpnCertificate() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getVpnCertificate());
                }
                if (value.getVpnUsername() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getVpnUsername());
                }
                if (value.getVpnPassword() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getVpnPassword());
                }
                // Position 6 is the WHERE key and repeats the vId bound at position 1, so an
                // update rewrites the other columns but never moves a row to a new id; for
                // example, vId 3 rewrites only row 3's four text columns.
                stmt.bindLong(6, value.vId);
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `vpn_config` SET `vId` = ?,`vpn_location_name` = ?,`vpn_certificate` = ?,`vpn_username` = ?,`vpn_password` = ? WHERE `vId` = ?";
            }
        };
        this.__preparedStmtOfDeleteAllConfigs = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The statement has no arguments, so one prepared statement can be shared across
                // calls.
                final String _query = "DELETE FROM vpn_config;";
                return _query;
            }
        };
    }

    @Override
    public void inserConfig(VpnConfig vpnConfig) {
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the write back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfVpnConfig.insert(vpnConfig);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAllConfig(VpnConfig... vpnConfig) {
        __db.beginTransaction();
        try {
            // Inserts each element in order inside one transaction; an empty array inserts nothing
            // and commits.
            __insertionAdapterOfVpnConfigAll.insert(vpnConfig);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(VpnConfig vpnConfig) {
        __db.beginTransaction();
        try {
            // handle returns the affected row count, which is discarded here, so a vId with no row
            // passes silently.
            __deletionAdapterOfVpnConfig.handle(vpnConfig);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateUser(VpnConfig vpnConfig) {
        __db.beginTransaction();
        try {
            // The updated-row count is likewise ignored, so updating a missing vId changes nothing
            // and raises nothing.
            __updateAdapterOfVpnConfig.handle(vpnConfig);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAllConfigs() {
        // Acquired before the transaction and released in finally after it ends, so the shared
        // statement is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllConfigs.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllConfigs.release(_stmt);
        }
    }

    @Override
    public List<VpnConfig> getAll() {
        final String _sql = "SELECT * FROM vpn_config";
        // No arguments to bind; the pooled query is released in finally once the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Columns are looked up by name, so the mapping does not depend on the column order of
            // SELECT *; a missing column throws.
            final int _cursorIndexOfVId = _cursor.getColumnIndexOrThrow("vId");
            final int _cursorIndexOfVpnLocationName = _cursor.getColumnIndexOrThrow("vpn_location_name");
            final int _cursorIndexOfVpnCertificate = _cursor.getColumnIndexOrThrow("vpn_certificate");
            final int _cursorIndexOfVpnUsername = _cursor.getColumnIndexOrThrow("vpn_username");
            final int _cursorIndexOfVpnPassword = _cursor.getColumnIndexOrThrow("vpn_password");
            // Sized from the row count up front; an empty table gives an empty list, never null.
            final List<VpnConfig> _result = new ArrayList<VpnConfig>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final VpnConfig _item;
                final int _tmpVId;
                // getString returns null for a NULL column, which the VpnConfig constructor
                // accepts.
                _tmpVId = _cursor.getInt(_cursorIndexOfVId);
                final String _tmpVpnLocationName;
                _tmpVpnLocationName = _cursor.getString(_cursorIndexOfVpnLocationName);
                final String _tmpVpnCertificate;
                _tmpVpnCertificate = _cursor.getString(_cursorIndexOfVpnCertificate);
                final String _tmpVpnUsername;
                _tmpVpnUsername = _cursor.getString(_cursorIndexOfVpnUsername);
                final String _tmpVpnPassword;
                _tmpVpnPassword = _cursor.getString(_cursorIndexOfVpnPassword);
                _item = new VpnConfig(_tmpVId, _tmpVpnLocationName, _tmpVpnCertificate, _tmpVpnUsername, _tmpVpnPassword);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public VpnConfig getVpnConfigById(int vpnId) {
        final String _sql = "SELECT * FROM VPN_CONFIG WHERE vId = ?";
        // SQLite matches table names without regard to case, so VPN_CONFIG names the vpn_config
        // table; the single argument is bound at position 1.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, vpnId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfVId = _cursor.getColumnIndexOrThrow("vId");
            final int _cursorIndexOfVpnLocationName = _cursor.getColumnIndexOrThrow("vpn_location_name");
            final int _cursorIndexOfVpnCertificate = _cursor.getColumnIndexOrThrow("vpn_certificate");
            final int _cursorIndexOfVpnUsername = _cursor.getColumnIndexOrThrow("vpn_username");
            final int _cursorIndexOfVpnPassword = _cursor.getColumnIndexOrThrow("vpn_password");
            final VpnConfig _result;
            // vId is the primary key, so at most one row matches, and only the first row is read.
            if(_cursor.moveToFirst()) {
                final int _tmpVId;
                _tmpVId = _cursor.getInt(_cursorIndexOfVId);
                final String _tmpVpnLocationName;
                _tmpVpnLocationName = _cursor.getString(_cursorIndexOfVpnLocationName);
                final String _tmpVpnCertificate;
                _tmpVpnCertificate = _cursor.getString(_cursorIndexOfVpnCertificate);
                final String _tmpVpnUsername;
                _tmpVpnUsername = _cursor.getString(_cursorIndexOfVpnUsername);
                final String _tmpVpnPassword;
                _tmpVpnPassword = _cursor.getString(_cursorIndexOfVpnPassword);
                _result = new VpnConfig(_tmpVId, _tmpVpnLocationName, _tmpVpnCertificate, _tmpVpnUsername, _tmpVpnPassword);
            } else {
                // An unknown id returns null instead of throwing, so callers must check the
                // result.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
