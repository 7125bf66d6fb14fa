/*
 * Sets up the SQLite database that holds LocalProduct rows. createOpenHelper gives Room's open
 * helper a delegate that creates, drops and checks the single LocalProduct table at schema version
 * 2, and records a schema hash that the helper compares on later opens. onOpen keeps the opened
 * database and starts the invalidation tracker, which watches LocalProduct so observers hear of
 * changes. clearAllTables empties that table, and localProductDao lazily builds one shared DAO
 * bound to this database.
 */
package com.tencent.qqmusicbaby.babysing.storage;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class KSongDatabase_Impl extends KSongDatabase {
  /**
   * Volatile so that a DAO published by one thread inside the synchronized block in
   * localProductDao is seen fully built by threads that read it without taking the lock.
   */
  private volatile LocalProductDao _localProductDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration config) {
    // The 2 is the schema version; when the version stored in the file differs, Room runs
    // migrations and then validateMigration.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LocalProduct` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `songId` INTEGER NOT NULL, `songName` TEXT NOT NULL, `coverPath` TEXT NOT NULL, `karaMode` INTEGER NOT NULL, `filePath` TEXT NOT NULL, `fileSize` INTEGER NOT NULL, `uin` TEXT NOT NULL, `babyId` TEXT NOT NULL, `mvId` TEXT NOT NULL, `duration` INTEGER NOT NULL, `albumMid` TEXT NOT NULL, `uploadState` INTEGER NOT NULL)");
        // room_master_table keeps one row under the fixed id 42 holding the identity hash, which
        // the helper reads back on later opens to detect a schema that no longer matches.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7484be7b56a45b269a6ae5b0d6a447f5\")");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Only LocalProduct is dropped; room_master_table stays, and its row 42 is replaced when
        // createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `LocalProduct`");
      }

      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Stored first so the base class has the open database before the invalidation tracker is
        // set up on it and before any callback sees it.
        mDatabase = _db;
        KSongDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Expected shape of LocalProduct: thirteen columns, all NOT NULL, with id at primary-key
        // position 1 (0 means not in the key), and no foreign keys or indices.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsLocalProduct = new HashMap<String, androidx.room.util.TableInfo.Column>(13);
        _columnsLocalProduct.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLocalProduct.put("songId", new androidx.room.util.TableInfo.Column("songId", "INTEGER", true, 0));
        _columnsLocalProduct.put("songName", new androidx.room.util.TableInfo.Column("songName", "TEXT", true, 0));
        _columnsLocalProduct.put("coverPath", new androidx.room.util.TableInfo.Column("coverPath", "TEXT", true, 0));
        _columnsLocalProduct.put("karaMode", new androidx.room.util.TableInfo.Column("karaMode", "INTEGER", true, 0));
        _columnsLocalProduct.put("filePath", new androidx.room.util.TableInfo.Column("filePath", "TEXT", true, 0));
        _columnsLocalProduct.put("fileSize", new androidx.room.util.TableInfo.Column("fileSize", "INTEGER", true, 0));
        _columnsLocalProduct.put("uin", new androidx.room.util.TableInfo.Column("uin", "TEXT", true, 0));
        _columnsLocalProduct.put("babyId", new androidx.room.util.TableInfo.Column("babyId", "TEXT", true, 0));
        _columnsLocalProduct.put("mvId", new androidx.room.util.TableInfo.Column("mvId", "TEXT", true, 0));
        _columnsLocalProduct.put("duration", new androidx.room.util.TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsLocalProduct.put("albumMid", new androidx.room.util.TableInfo.Column("albumMid", "TEXT", true, 0));
        _columnsLocalProduct.put("uploadState", new androidx.room.util.TableInfo.Column("uploadState", "INTEGER", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysLocalProduct = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesLocalProduct = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoLocalProduct = new androidx.room.util.TableInfo("LocalProduct", _columnsLocalProduct, _foreignKeysLocalProduct, _indicesLocalProduct);
        // Reads the table as it exists on disk; an added or missing column, or a change in a
        // column's type, nullability or key position, makes the comparison below fail.
        final androidx.room.util.TableInfo _existingLocalProduct = androidx.room.util.TableInfo.read(_db, "LocalProduct");
        if (! _infoLocalProduct.equals(_existingLocalProduct)) {
          throw new IllegalStateException("Migration didn't properly handle LocalProduct(com.tencent.qqmusicbaby.babysing.storage.LocalProduct).\n"
                  + " Expected:\n" + _infoLocalProduct + "\n"
                  + " Found:\n" + _existingLocalProduct);
        }
      }
    }, "7484be7b56a45b269a6ae5b0d6a447f5", "17932267c9182533d64c1365975c414d");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only LocalProduct is watched, matching the one table this database creates.
    return new InvalidationTracker(this, "LocalProduct");
  }

  @Override
  public void clearAllTables() {
    // assertNotMainThread throws on the main thread unless the database was built to allow
    // main-thread queries.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `LocalProduct`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run in finally, after endTransaction; VACUUM cannot run inside a
      // transaction, so it is skipped while the caller still holds an outer one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LocalProductDao localProductDao() {
    // Double-checked locking: the unlocked read serves the common case, and the second check under
    // the lock stops two threads from each building a DAO.
    if (_localProductDao != null) {
      return _localProductDao;
    } else {
      synchronized(this) {
        if(_localProductDao == null) {
          _localProductDao = new LocalProductDao_Impl(this);
        }
        return _localProductDao;
      }
    }
  }
}
