/*
 * Room database implementation for one User table keyed by uin. createOpenHelper wraps a delegate
 * in a RoomOpenHelper: the delegate creates, drops and validates the schema and forwards create
 * and open events to registered callbacks, and the configuration's factory builds the final
 * helper. On open, the database is stored and invalidation tracking starts; tracking watches only
 * the User table. clearAllTables empties User inside a transaction, then checkpoints and compacts
 * the file. userDao lazily builds one shared DAO with double-checked locking.
 */
package com.tencent.qqmusic.framework.module.interfaces.login.persistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class UserDatabase_Impl extends UserDatabase {
    /**
     * Volatile, so the unlocked read in userDao sees an instance that was fully built inside the
     * lock.
     */
    private volatile UserDao userDao;

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 2; the two hash strings after the delegate are what RoomOpenHelper
        // compares with the hash stored in room_master_table to detect a changed schema.
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase db) {
                // Every column is NOT NULL and uin is the only primary key column, so at most one
                // row per uin can exist; this statement must stay in step with the columns
                // expected in validateMigration.
                db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`wxOpendId` TEXT NOT NULL, `wxMusicId` TEXT NOT NULL, `wxUnionId` TEXT NOT NULL, `wxRefreshToken` TEXT NOT NULL, `musicKey` TEXT NOT NULL, `encryptUin` TEXT NOT NULL, `name` TEXT NOT NULL, `avatar` TEXT NOT NULL, `personality` TEXT NOT NULL, `gender` INTEGER NOT NULL, `birth` INTEGER NOT NULL, `vip_flag` INTEGER NOT NULL, `vip_level` INTEGER NOT NULL, `vip_start_time` TEXT NOT NULL, `vip_end_time` TEXT NOT NULL, `uin` TEXT NOT NULL, `type` INTEGER NOT NULL, PRIMARY KEY(`uin`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row holding this schema's identity hash, which
                // later opens compare against.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e902367b515587720ad616d57fe026ca\")");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Removes only the User table; room_master_table is not touched here.
                db.execSQL("DROP TABLE IF EXISTS `User`");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void onCreate(SupportSQLiteDatabase db) {
                // mCallbacks is null when no callback was registered, hence the guard; callbacks
                // run in list order.
                if (UserDatabase_Impl.this.mCallbacks != null) {
                    int size = UserDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) UserDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase db) {
                // The opened database is published to the base class first, then invalidation
                // tracking is installed on it, and only then are callbacks notified, so they see a
                // fully initialised database.
                UserDatabase_Impl.this.mDatabase = db;
                UserDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (UserDatabase_Impl.this.mCallbacks != null) {
                    int size = UserDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) UserDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void validateMigration(SupportSQLiteDatabase db) {
                // Builds the expected layout from the CREATE statement: 17 not-null columns, where
                // the last argument is the column's position in the primary key and 0 means not
                // part of it.
                HashMap<String, TableInfo.Column> columns = new HashMap<>(17);
                columns.put("wxOpendId", new TableInfo.Column("wxOpendId", "TEXT", true, 0));
                columns.put("wxMusicId", new TableInfo.Column("wxMusicId", "TEXT", true, 0));
                columns.put("wxUnionId", new TableInfo.Column("wxUnionId", "TEXT", true, 0));
                columns.put("wxRefreshToken", new TableInfo.Column("wxRefreshToken", "TEXT", true, 0));
                columns.put("musicKey", new TableInfo.Column("musicKey", "TEXT", true, 0));
                columns.put("encryptUin", new TableInfo.Column("encryptUin", "TEXT", true, 0));
                columns.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                columns.put("avatar", new TableInfo.Column("avatar", "TEXT", true, 0));
                columns.put("personality", new TableInfo.Column("personality", "TEXT", true, 0));
                columns.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0));
                columns.put("birth", new TableInfo.Column("birth", "INTEGER", true, 0));
                columns.put("vip_flag", new TableInfo.Column("vip_flag", "INTEGER", true, 0));
                columns.put("vip_level", new TableInfo.Column("vip_level", "INTEGER", true, 0));
                columns.put("vip_start_time", new TableInfo.Column("vip_start_time", "TEXT", true, 0));
                columns.put("vip_end_time", new TableInfo.Column("vip_end_time", "TEXT", true, 0));
                // uin is key position 1, the only primary key column.
                columns.put("uin", new TableInfo.Column("uin", "TEXT", true, 1));
                columns.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                // The table declares no foreign keys or indices, so empty sets are expected.
                HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> indices = new HashSet<>(0);
                TableInfo expected = new TableInfo("User", columns, foreignKeys, indices);
                // Reads the actual on-disk layout; any difference in column name, type,
                // nullability or key aborts opening, with both layouts in the message.
                TableInfo found = TableInfo.read(db, "User");
                if (!expected.equals(found)) {
                    throw new IllegalStateException("Migration didn't properly handle User(com.tencent.qqmusic.framework.module.interfaces.login.user.User).\n Expected:\n" + expected + "\n Found:\n" + found);
                }
            }
        }, "e902367b515587720ad616d57fe026ca", "829c4ec86b464b2546145fbb55f90d0e");
        // The helper is created under the configured file name with the RoomOpenHelper as its
        // callback, so the delegate above runs when the database is created, upgraded or opened.
        SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(callback).build();
        return configuration.sqliteOpenHelperFactory.create(config);
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // Only User is tracked, so observers are notified of writes to that table alone.
        return new InvalidationTracker(this, "User");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Refuses to run on the main thread, because it does blocking writes and a VACUUM.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // If the delete throws, setTransactionSuccessful is skipped and endTransaction rolls
            // the delete back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `User`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint moves the log into the main file;
            // VACUUM runs only when no outer transaction is still open, since SQLite rejects
            // VACUUM inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override // com.tencent.qqmusic.framework.module.interfaces.login.persistence.UserDatabase
    public UserDao userDao() {
        // Fast path with no lock once the DAO exists; the second null check inside the lock
        // ensures only one UserDaoImpl is created when threads race.
        if (this.userDao != null) {
            return this.userDao;
        }
        synchronized (this) {
            if (this.userDao == null) {
                this.userDao = new UserDaoImpl(this);
            }
            return this.userDao;
        }
    }
}
