/*
 * Builds and manages a Room SQLite database of play sessions, play lists, media items and the two
 * join tables that link them. createOpenHelper wraps a RoomOpenHelper delegate that creates the
 * schema for a new file, turns on foreign keys at every open and, after a migration, checks each
 * table against its expected shape. The DAO getters build each data access object lazily, cache it
 * in a volatile field under a lock on this instance, and pass it this database. clearAllTables
 * empties every table in one transaction and then checkpoints and vacuums the file.
 */
package com.tencent.blackkey.media.persistence;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.tencent.blackkey.media.persistence.dao.PlayListDao;
import com.tencent.blackkey.media.persistence.dao.PlayListDao_Impl;
import com.tencent.blackkey.media.persistence.dao.PlayListPlayMediaDao;
import com.tencent.blackkey.media.persistence.dao.PlayListPlayMediaDao_Impl;
import com.tencent.blackkey.media.persistence.dao.PlayMediaDao;
import com.tencent.blackkey.media.persistence.dao.PlayMediaDao_Impl;
import com.tencent.blackkey.media.persistence.dao.PlaySessionDao;
import com.tencent.blackkey.media.persistence.dao.PlaySessionDao_Impl;
import com.tencent.blackkey.media.persistence.dao.PlaySessionPlayListDao;
import com.tencent.blackkey.media.persistence.dao.PlaySessionPlayListDao_Impl;
import com.tencent.blackkey.media.session.BaseDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class MediaPlayDatabase_Impl extends MediaPlayDatabase {

    /**
     * Lazily built DAO caches; volatile so that a thread reading a non-null value outside the lock
     * sees a fully constructed object.
     */
    private volatile PlaySessionDao playSessionDao;
    /**
     * Backs getPlayListDao and holds its PlayListDao_Impl once built.
     */
    private volatile PlayListDao playMediaDao;
    /**
     * Backs getPlayMediaDao and holds its PlayMediaDao_Impl once built.
     */
    private volatile PlayMediaDao playListDao;
    /**
     * Backs getPlayListPlayMediaDao and holds its PlayListPlayMediaDao_Impl once built.
     */
    private volatile PlayListPlayMediaDao playSessionPlayListDao;
    /**
     * Backs getPlaySessionPlayListDao and holds its PlaySessionPlayListDao_Impl once built.
     */
    private volatile PlaySessionPlayListDao playListPlayMediaDao;
    /**
     * Backs getMediaPlayDao and holds the session-package PlaySessionDao once built.
     */
    private volatile BaseDao mediaSessionDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // The delegate passes version 2 as the schema version. RoomOpenHelper uses this delegate
        // to build a new file's schema, to verify the schema after a migration and to finish every
        // open. The first hash passed after the delegate is the identity hash that createAllTables
        // stores.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // PlayMedia references PlayList before PlayList is created. SQLite accepts this
                // because foreign keys are resolved when rows change, not when tables are created.
                // Once foreign keys are on, deleting a PlayList row deletes its PlayMedia rows.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PlayMedia` (`uri` TEXT NOT NULL, `playListId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `localPath` TEXT, `localQuality` INTEGER, FOREIGN KEY(`playListId`) REFERENCES `PlayList`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PlayList` (`playSessionId` INTEGER NOT NULL, `type` INTEGER NOT NULL, `playIndex` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`playSessionId`) REFERENCES `PlaySession`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Indexes the foreign-key column so that cascades from PlaySession and lookups by
                // session avoid a full scan of PlayList.
                _db.execSQL("CREATE  INDEX `index_PlayList_playSessionId` ON `PlayList` (`playSessionId`)");
                // PlaySession references no other table. Deleting a session cascades to its
                // PlayList rows and, through them, to PlayMedia and both join tables.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PlaySession` (`shiftMode` INTEGER NOT NULL, `repeatMode` INTEGER NOT NULL, `playPosition` INTEGER NOT NULL, `globalMediaPath` TEXT NOT NULL, `topId` INTEGER NOT NULL, `topType` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // The composite primary key lets a given session and list pair appear only once;
                // inserting a duplicate pair violates the key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PlaySessionPlayList` (`playSessionId` INTEGER NOT NULL, `playListId` INTEGER NOT NULL, PRIMARY KEY(`playSessionId`, `playListId`), FOREIGN KEY(`playSessionId`) REFERENCES `PlaySession`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`playListId`) REFERENCES `PlayList`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE  INDEX `index_PlaySessionPlayList_playSessionId` ON `PlaySessionPlayList` (`playSessionId`)");
                _db.execSQL("CREATE  INDEX `index_PlaySessionPlayList_playListId` ON `PlaySessionPlayList` (`playListId`)");
                // Links lists to media, with playMediaIndexInList holding the order. The key on
                // (playListId, playMediaId) allows each media row at most once per list.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PlayListPlayMedia` (`playListId` INTEGER NOT NULL, `playMediaId` INTEGER NOT NULL, `playMediaIndexInList` INTEGER NOT NULL, PRIMARY KEY(`playListId`, `playMediaId`), FOREIGN KEY(`playListId`) REFERENCES `PlayList`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`playMediaId`) REFERENCES `PlayMedia`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE  INDEX `index_PlayListPlayMedia_playMediaId` ON `PlayListPlayMedia` (`playMediaId`)");
                _db.execSQL("CREATE  INDEX `index_PlayListPlayMedia_playListId` ON `PlayListPlayMedia` (`playListId`)");
                // Stores the schema identity hash, which must equal the first hash passed to
                // RoomOpenHelper. If the schema changes without both being updated, Room rejects
                // the file when it opens.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"95defa2ef788b03b1a755c4c75b11620\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only the five entity tables and leaves room_master_table, so its stored
                // hash stays until createAllTables overwrites it with INSERT OR REPLACE.
                _db.execSQL("DROP TABLE IF EXISTS `PlayMedia`");
                _db.execSQL("DROP TABLE IF EXISTS `PlayList`");
                _db.execSQL("DROP TABLE IF EXISTS `PlaySession`");
                _db.execSQL("DROP TABLE IF EXISTS `PlaySessionPlayList`");
                _db.execSQL("DROP TABLE IF EXISTS `PlayListPlayMedia`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Registered callbacks run in list order, after createAllTables has built the
                // schema.
                if (MediaPlayDatabase_Impl.this.mCallbacks != null) {
                    final int _size = MediaPlayDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        MediaPlayDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stored first, so the base class's mDatabase is set before the tracker and the
                // callbacks run.
                MediaPlayDatabase_Impl.this.mDatabase = _db;
                _db.execSQL("PRAGMA foreign_keys = ON");
                // Sets up change tracking for the tables listed in createInvalidationTracker,
                // using this open connection.
                MediaPlayDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (MediaPlayDatabase_Impl.this.mCallbacks != null) {
                    final int _size = MediaPlayDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        MediaPlayDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Each block builds the expected TableInfo for one table and compares it with what
                // TableInfo.read finds in the file; the first mismatch throws and prints both
                // shapes. In TableInfo.Column the boolean means NOT NULL, and the int is the
                // column's position in the primary key, with 0 meaning it is not part of the key.
                final HashMap<String, TableInfo.Column> _columnsPlayMedia = new HashMap<String, TableInfo.Column>(5);
                _columnsPlayMedia.put("uri", new TableInfo.Column("uri", "TEXT", true, 0));
                _columnsPlayMedia.put("playListId", new TableInfo.Column("playListId", "INTEGER", true, 0));
                _columnsPlayMedia.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                // false marks a nullable column, matching localPath and localQuality, which have
                // no NOT NULL in createAllTables.
                _columnsPlayMedia.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0));
                _columnsPlayMedia.put("localQuality", new TableInfo.Column("localQuality", "INTEGER", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPlayMedia = new HashSet<TableInfo.ForeignKey>(1);
                // ForeignKey takes the referenced table, the ON DELETE action, the ON UPDATE
                // action, the local columns and the referenced columns. These must match the
                // CASCADE and NO ACTION clauses in the CREATE statement.
                _foreignKeysPlayMedia.add(new TableInfo.ForeignKey("PlayList", "CASCADE", "NO ACTION", Arrays.asList("playListId"), Arrays.asList("id")));
                // Empty because createAllTables creates no index on PlayMedia; an index added
                // there must be added here too, or validation fails.
                final HashSet<TableInfo.Index> _indicesPlayMedia = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPlayMedia = new TableInfo("PlayMedia", _columnsPlayMedia, _foreignKeysPlayMedia, _indicesPlayMedia);
                final TableInfo _existingPlayMedia = TableInfo.read(_db, "PlayMedia");
                if (!_infoPlayMedia.equals(_existingPlayMedia)) {
                    throw new IllegalStateException("Migration didn't properly handle PlayMedia(dordara.paradox.data.store.model.PlayMedia).\n Expected:\n" + _infoPlayMedia + "\n Found:\n" + _existingPlayMedia);
                }
                final HashMap<String, TableInfo.Column> _columnsPlayList = new HashMap<String, TableInfo.Column>(4);
                _columnsPlayList.put("playSessionId", new TableInfo.Column("playSessionId", "INTEGER", true, 0));
                _columnsPlayList.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                _columnsPlayList.put("playIndex", new TableInfo.Column("playIndex", "INTEGER", true, 0));
                _columnsPlayList.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPlayList = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysPlayList.add(new TableInfo.ForeignKey("PlaySession", "CASCADE", "NO ACTION", Arrays.asList("playSessionId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesPlayList = new HashSet<TableInfo.Index>(1);
                // false marks the index as non-unique, as CREATE INDEX without UNIQUE makes it.
                _indicesPlayList.add(new TableInfo.Index("index_PlayList_playSessionId", false, Arrays.asList("playSessionId")));
                final TableInfo _infoPlayList = new TableInfo("PlayList", _columnsPlayList, _foreignKeysPlayList, _indicesPlayList);
                final TableInfo _existingPlayList = TableInfo.read(_db, "PlayList");
                if (!_infoPlayList.equals(_existingPlayList)) {
                    throw new IllegalStateException("Migration didn't properly handle PlayList(dordara.paradox.data.store.model.PlayList).\n Expected:\n" + _infoPlayList + "\n Found:\n" + _existingPlayList);
                }
                final HashMap<String, TableInfo.Column> _columnsPlaySession = new HashMap<String, TableInfo.Column>(7);
                _columnsPlaySession.put("shiftMode", new TableInfo.Column("shiftMode", "INTEGER", true, 0));
                _columnsPlaySession.put("repeatMode", new TableInfo.Column("repeatMode", "INTEGER", true, 0));
                _columnsPlaySession.put("playPosition", new TableInfo.Column("playPosition", "INTEGER", true, 0));
                _columnsPlaySession.put("globalMediaPath", new TableInfo.Column("globalMediaPath", "TEXT", true, 0));
                _columnsPlaySession.put("topId", new TableInfo.Column("topId", "INTEGER", true, 0));
                _columnsPlaySession.put("topType", new TableInfo.Column("topType", "INTEGER", true, 0));
                _columnsPlaySession.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                // PlaySession has no foreign keys and no indices, so both sets stay empty.
                final HashSet<TableInfo.ForeignKey> _foreignKeysPlaySession = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPlaySession = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPlaySession = new TableInfo("PlaySession", _columnsPlaySession, _foreignKeysPlaySession, _indicesPlaySession);
                final TableInfo _existingPlaySession = TableInfo.read(_db, "PlaySession");
                if (!_infoPlaySession.equals(_existingPlaySession)) {
                    throw new IllegalStateException("Migration didn't properly handle PlaySession(dordara.paradox.data.store.model.PlaySession).\n Expected:\n" + _infoPlaySession + "\n Found:\n" + _existingPlaySession);
                }
                final HashMap<String, TableInfo.Column> _columnsPlaySessionPlayList = new HashMap<String, TableInfo.Column>(2);
                // Positions 1 and 2 give the order of the composite key, as declared in PRIMARY
                // KEY(playSessionId, playListId).
                _columnsPlaySessionPlayList.put("playSessionId", new TableInfo.Column("playSessionId", "INTEGER", true, 1));
                _columnsPlaySessionPlayList.put("playListId", new TableInfo.Column("playListId", "INTEGER", true, 2));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPlaySessionPlayList = new HashSet<TableInfo.ForeignKey>(2);
                _foreignKeysPlaySessionPlayList.add(new TableInfo.ForeignKey("PlaySession", "CASCADE", "NO ACTION", Arrays.asList("playSessionId"), Arrays.asList("id")));
                _foreignKeysPlaySessionPlayList.add(new TableInfo.ForeignKey("PlayList", "CASCADE", "NO ACTION", Arrays.asList("playListId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesPlaySessionPlayList = new HashSet<TableInfo.Index>(2);
                _indicesPlaySessionPlayList.add(new TableInfo.Index("index_PlaySessionPlayList_playSessionId", false, Arrays.asList("playSessionId")));
                _indicesPlaySessionPlayList.add(new TableInfo.Index("index_PlaySessionPlayList_playListId", false, Arrays.asList("playListId")));
                final TableInfo _infoPlaySessionPlayList = new TableInfo("PlaySessionPlayList", _columnsPlaySessionPlayList, _foreignKeysPlaySessionPlayList, _indicesPlaySessionPlayList);
                final TableInfo _existingPlaySessionPlayList = TableInfo.read(_db, "PlaySessionPlayList");
                if (!_infoPlaySessionPlayList.equals(_existingPlaySessionPlayList)) {
                    throw new IllegalStateException("Migration didn't properly handle PlaySessionPlayList(dordara.paradox.data.store.model.join.PlaySessionPlayList).\n Expected:\n" + _infoPlaySessionPlayList + "\n Found:\n" + _existingPlaySessionPlayList);
                }
                final HashMap<String, TableInfo.Column> _columnsPlayListPlayMedia = new HashMap<String, TableInfo.Column>(3);
                _columnsPlayListPlayMedia.put("playListId", new TableInfo.Column("playListId", "INTEGER", true, 1));
                _columnsPlayListPlayMedia.put("playMediaId", new TableInfo.Column("playMediaId", "INTEGER", true, 2));
                // The ordering column has position 0 because it is not part of the key.
                _columnsPlayListPlayMedia.put("playMediaIndexInList", new TableInfo.Column("playMediaIndexInList", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPlayListPlayMedia = new HashSet<TableInfo.ForeignKey>(2);
                _foreignKeysPlayListPlayMedia.add(new TableInfo.ForeignKey("PlayList", "CASCADE", "NO ACTION", Arrays.asList("playListId"), Arrays.asList("id")));
                _foreignKeysPlayListPlayMedia.add(new TableInfo.ForeignKey("PlayMedia", "CASCADE", "NO ACTION", Arrays.asList("playMediaId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesPlayListPlayMedia = new HashSet<TableInfo.Index>(2);
                _indicesPlayListPlayMedia.add(new TableInfo.Index("index_PlayListPlayMedia_playMediaId", false, Arrays.asList("playMediaId")));
                _indicesPlayListPlayMedia.add(new TableInfo.Index("index_PlayListPlayMedia_playListId", false, Arrays.asList("playListId")));
                final TableInfo _infoPlayListPlayMedia = new TableInfo("PlayListPlayMedia", _columnsPlayListPlayMedia, _foreignKeysPlayListPlayMedia, _indicesPlayListPlayMedia);
                final TableInfo _existingPlayListPlayMedia = TableInfo.read(_db, "PlayListPlayMedia");
                if (!_infoPlayListPlayMedia.equals(_existingPlayListPlayMedia)) {
                    throw new IllegalStateException("Migration didn't properly handle PlayListPlayMedia(dordara.paradox.data.store.model.join.PlayListPlayMedia).\n Expected:\n" + _infoPlayListPlayMedia + "\n Found:\n" + _existingPlayListPlayMedia);
                }
            }
        }, "95defa2ef788b03b1a755c4c75b11620", "42ec6ec09ac8859a07287b6db44b9774");
        // Configures the SQLite helper with the database name from the configuration and with the
        // RoomOpenHelper as its callback, so create, upgrade and open events reach the delegate
        // above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
        // The factory supplied in the configuration chooses the concrete SQLite helper
        // implementation.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // These names must match the CREATE statements; writes to these five tables are what
        // notify observers.
        return new InvalidationTracker(this, "PlayMedia", "PlayList", "PlaySession",
                "PlaySessionPlayList", "PlayListPlayMedia");
    }

    @Override
    public void clearAllTables() {
        // Checked first because the deletes, the checkpoint and the VACUUM below all do blocking
        // disk work.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        try {
            if (!_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA foreign_keys = FALSE");
            }

            super.beginTransaction();
            if (_supportsDeferForeignKeys) {
                // Defers foreign key checks until commit, so the order of the deletes cannot break
                // a constraint partway through; every table is empty at commit, so no check fails.
                _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            }
            // All five tables are deleted explicitly. This matters before Lollipop, where foreign
            // keys are off and no cascade clears the join tables.
            _db.execSQL("DELETE FROM `PlayMedia`");
            _db.execSQL("DELETE FROM `PlayList`");
            _db.execSQL("DELETE FROM `PlaySession`");
            _db.execSQL("DELETE FROM `PlaySessionPlayList`");
            _db.execSQL("DELETE FROM `PlayListPlayMedia`");
            super.setTransactionSuccessful();
        } finally {
            // Commits if setTransactionSuccessful was reached and rolls back otherwise, for
            // example when a DELETE throws.
            super.endTransaction();
            if (!_supportsDeferForeignKeys) {
                // Turns foreign keys back on even after a failure, because this runs in the
                // finally block.
                _db.execSQL("PRAGMA foreign_keys = TRUE");
            }
            // A FULL checkpoint folds any write-ahead log into the main file. The cursor is closed
            // at once because only the side effect is needed.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open on this connection; otherwise it reclaims the space freed by the
            // deletes.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public PlaySessionDao getPlaySessionDao() {
        // Double-checked locking: the unlocked read handles the common case, and the second null
        // check under the lock stops two racing threads from both building an instance. Every
        // getter locks on this, so first-time construction of different DAOs also happens one at a
        // time.
        if (this.playSessionDao != null) {
            return this.playSessionDao;
        } else {
            synchronized (this) {
                if (this.playSessionDao == null) {
                    this.playSessionDao = new PlaySessionDao_Impl(this);
                }
                return this.playSessionDao;
            }
        }
    }

    @Override
    public PlayListDao getPlayListDao() {
        // Same pattern as getPlaySessionDao, cached in the playMediaDao field.
        if (this.playMediaDao != null) {
            return this.playMediaDao;
        } else {
            synchronized (this) {
                if (this.playMediaDao == null) {
                    this.playMediaDao = new PlayListDao_Impl(this);
                }
                return this.playMediaDao;
            }
        }
    }

    @Override
    public PlayMediaDao getPlayMediaDao() {
        // Uses the playListDao field, which holds the PlayMedia DAO.
        if (this.playListDao != null) {
            return this.playListDao;
        } else {
            synchronized (this) {
                if (this.playListDao == null) {
                    this.playListDao = new PlayMediaDao_Impl(this);
                }
                return this.playListDao;
            }
        }
    }

    @Override
    public PlayListPlayMediaDao getPlayListPlayMediaDao() {
        // Uses the playSessionPlayListDao field, which holds the PlayListPlayMedia DAO.
        if (this.playSessionPlayListDao != null) {
            return this.playSessionPlayListDao;
        } else {
            synchronized (this) {
                if (this.playSessionPlayListDao == null) {
                    this.playSessionPlayListDao = new PlayListPlayMediaDao_Impl(this);
                }
                return this.playSessionPlayListDao;
            }
        }
    }

    @Override
    public PlaySessionPlayListDao getPlaySessionPlayListDao() {
        // Uses the playListPlayMediaDao field, which holds the PlaySessionPlayList DAO.
        if (this.playListPlayMediaDao != null) {
            return this.playListPlayMediaDao;
        } else {
            synchronized (this) {
                if (this.playListPlayMediaDao == null) {
                    this.playListPlayMediaDao = new PlaySessionPlayListDao_Impl(this);
                }
                return this.playListPlayMediaDao;
            }
        }
    }

    /**
     * Builds the BaseDao lazily, with the same locking as the other getters.
     */
    @Override
    public BaseDao getMediaPlayDao() {
        // The session PlaySessionDao is the BaseDao's Room implementation, built with this database.
        if (this.mediaSessionDao != null) {
            return this.mediaSessionDao;
        } else {
            synchronized (this) {
                if (this.mediaSessionDao == null) {
                    this.mediaSessionDao = new com.tencent.blackkey.media.session.PlaySessionDao(this);
                }
                return this.mediaSessionDao;
            }
        }
    }
}
