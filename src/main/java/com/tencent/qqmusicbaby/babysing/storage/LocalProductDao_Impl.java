/*
 * Reads and writes rows of the LocalProduct table through the RoomDatabase passed to the
 * constructor. The constructor prepares five statement holders once: an insert adapter, delete and
 * update adapters keyed on id, and two shared statements for deleting by id and changing
 * uploadState. Each write method runs its holder between beginTransaction,
 * setTransactionSuccessful and endTransaction, so the change commits as a unit. The three queries
 * map cursor rows back into LocalProduct, turning the karaMode integer into a KaraMode through the
 * same KaraModeConverter used when binding.
 */
package com.tencent.qqmusicbaby.babysing.storage;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.tencent.qqmusicbaby.babysing.KaraMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class LocalProductDao_Impl extends LocalProductDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLocalProduct;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLocalProduct;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLocalProduct;

  /**
   * One converter instance is shared by the insert and update bindings and by all three readers,
   * so stored integers and KaraMode map the same way in both directions.
   */
  private final KaraModeConverter __karaModeConverter = new KaraModeConverter();

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadState;

  public LocalProductDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalProduct = new EntityInsertionAdapter<LocalProduct>(__db) {
      @Override
      public String createQuery() {
        // With nullif(?, 0) on id, an id of 0 becomes NULL and AUTOINCREMENT assigns the next one:
        // for example, 0 in gives 6 out when the highest id used so far is 5. Under OR IGNORE, a
        // nonzero id already in the table makes the insert a no-op rather than an error.
        return "INSERT OR IGNORE INTO `LocalProduct`(`id`,`songId`,`songName`,`coverPath`,`karaMode`,`filePath`,`fileSize`,`uin`,`babyId`,`mvId`,`duration`,`albumMid`,`uploadState`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, LocalProduct value) {
        // Parameter indexes follow the column order in the query above; changing either one
        // without the other puts values in the wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSongId());
        // Null strings are bound as SQL NULL; every text column is NOT NULL, so under OR IGNORE
        // such a row is skipped instead of stored.
        if (value.getSongName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSongName());
        }
        if (value.getCoverPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCoverPath());
        }
        final Integer _tmp;
        // KaraMode goes through the converter, so a null mode binds NULL and any other mode stores
        // its integer value.
        _tmp = __karaModeConverter.karaModeToValue(value.getKaraMode());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFilePath());
        }
        stmt.bindLong(7, value.getFileSize());
        if (value.getUin() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUin());
        }
        if (value.getBabyId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBabyId());
        }
        if (value.getMvId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMvId());
        }
        stmt.bindLong(11, value.getDuration());
        if (value.getAlbumMid() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAlbumMid());
        }
        stmt.bindLong(13, value.getUploadState());
      }
    };
    this.__deletionAdapterOfLocalProduct = new EntityDeletionOrUpdateAdapter<LocalProduct>(__db) {
      @Override
      public String createQuery() {
        // Deletes match on id alone; the other fields of the passed LocalProduct play no part.
        return "DELETE FROM `LocalProduct` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, LocalProduct value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfLocalProduct = new EntityDeletionOrUpdateAdapter<LocalProduct>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten from the object, and id is bound twice, at 1 for SET and at 14
        // for WHERE, so the row with that id takes the object's values. OR IGNORE makes a
        // constraint conflict skip the row instead of failing.
        return "UPDATE OR IGNORE `LocalProduct` SET `id` = ?,`songId` = ?,`songName` = ?,`coverPath` = ?,`karaMode` = ?,`filePath` = ?,`fileSize` = ?,`uin` = ?,`babyId` = ?,`mvId` = ?,`duration` = ?,`albumMid` = ?,`uploadState` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, LocalProduct value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSongId());
        if (value.getSongName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSongName());
        }
        if (value.getCoverPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCoverPath());
        }
        final Integer _tmp;
        _tmp = __karaModeConverter.karaModeToValue(value.getKaraMode());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFilePath());
        }
        stmt.bindLong(7, value.getFileSize());
        if (value.getUin() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUin());
        }
        if (value.getBabyId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBabyId());
        }
        if (value.getMvId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMvId());
        }
        stmt.bindLong(11, value.getDuration());
        if (value.getAlbumMid() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAlbumMid());
        }
        stmt.bindLong(13, value.getUploadState());
        // This is the WHERE id; when no row has that id, the statement changes nothing and handle
        // reports 0.
        stmt.bindLong(14, value.getId());
      }
    };
    // Shared statements are compiled once and reused when not already in use; the methods below
    // hand them out with acquire and back with release.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LocalProduct WHERE id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is uploadState and 2 is id, matching the bind order in updateUploadState.
        final String _query = "UPDATE LocalProduct SET uploadState =? WHERE id == ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(LocalProduct localProduct) {
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the new row id, or -1 when OR IGNORE skipped the row, for example
      // on a duplicate nonzero id.
      long _result = __insertionAdapterOfLocalProduct.insertAndReturnId(localProduct);
      // Without setTransactionSuccessful before endTransaction the write is rolled back, so an
      // exception thrown earlier undoes it.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insert(Collection<LocalProduct> localProducts) {
    __db.beginTransaction();
    try {
      // The returned array follows the input's iteration order, one id per element, with -1 for
      // each ignored row; all rows share this one transaction.
      long[] _result = __insertionAdapterOfLocalProduct.insertAndReturnIdsArray(localProducts);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(LocalProduct localProduct) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfLocalProduct.handle(localProduct);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Collection<LocalProduct> localProducts) {
    __db.beginTransaction();
    try {
      // handleMultiple runs one DELETE per element in the same transaction, so an exception midway
      // rolls back the deletes already done.
      __deletionAdapterOfLocalProduct.handleMultiple(localProducts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(LocalProduct localProduct) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns how many rows the UPDATE changed: 1 for a matched id and 0 when no row has
      // it. That count is what update returns.
      _total +=__updateAdapterOfLocalProduct.handle(localProduct);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Collection<LocalProduct> localProducts) {
    __db.beginTransaction();
    try {
      // The per-row counts are dropped here, so callers of the collection form cannot tell which
      // rows matched.
      __updateAdapterOfLocalProduct.handleMultiple(localProducts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LocalProduct upsert(LocalProduct localProduct) {
    __db.beginTransaction();
    try {
      // The base class decides how to upsert; wrapping its call here makes every write it does
      // commit or roll back together.
      LocalProduct _result = super.upsert(localProduct);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(Collection<LocalProduct> localProducts) {
    __db.beginTransaction();
    try {
      // The collection form gets the same wrapping, so the whole batch is one transaction.
      super.upsert(localProducts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(long id) {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back for reuse even when the delete throws.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      // A missing id is not an error; executeUpdateDelete simply affects no rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void updateUploadState(long id, int uploadState) {
    // Only uploadState changes; the other columns keep their values, and an unknown id updates
    // nothing.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadState.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, uploadState);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUploadState.release(_stmt);
    }
  }

  @Override
  public List<LocalProduct> getAll() {
    final String _sql = "SELECT * FROM LocalProduct";
    // The 0 is the number of bind arguments; release in finally hands the pooled query object
    // back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop, and getColumnIndexOrThrow
      // fails at once if the table lacks a column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSongId = _cursor.getColumnIndexOrThrow("songId");
      final int _cursorIndexOfSongName = _cursor.getColumnIndexOrThrow("songName");
      final int _cursorIndexOfCoverPath = _cursor.getColumnIndexOrThrow("coverPath");
      final int _cursorIndexOfKaraMode = _cursor.getColumnIndexOrThrow("karaMode");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
      final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
      final int _cursorIndexOfUin = _cursor.getColumnIndexOrThrow("uin");
      final int _cursorIndexOfBabyId = _cursor.getColumnIndexOrThrow("babyId");
      final int _cursorIndexOfMvId = _cursor.getColumnIndexOrThrow("mvId");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfAlbumMid = _cursor.getColumnIndexOrThrow("albumMid");
      final int _cursorIndexOfUploadState = _cursor.getColumnIndexOrThrow("uploadState");
      // getCount sizes the list up front; an empty table gives an empty list, not null.
      final List<LocalProduct> _result = new ArrayList<LocalProduct>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalProduct _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpSongId;
        _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
        final String _tmpSongName;
        _tmpSongName = _cursor.getString(_cursorIndexOfSongName);
        final String _tmpCoverPath;
        _tmpCoverPath = _cursor.getString(_cursorIndexOfCoverPath);
        final KaraMode _tmpKaraMode;
        final Integer _tmp;
        // A NULL karaMode stays null. Any integer goes through the converter, which throws
        // NoSuchElementException if no KaraMode has that value, ending the whole read.
        if (_cursor.isNull(_cursorIndexOfKaraMode)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfKaraMode);
        }
        _tmpKaraMode = __karaModeConverter.valueToKaraMode(_tmp);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        final String _tmpUin;
        _tmpUin = _cursor.getString(_cursorIndexOfUin);
        final String _tmpBabyId;
        _tmpBabyId = _cursor.getString(_cursorIndexOfBabyId);
        final String _tmpMvId;
        _tmpMvId = _cursor.getString(_cursorIndexOfMvId);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final String _tmpAlbumMid;
        _tmpAlbumMid = _cursor.getString(_cursorIndexOfAlbumMid);
        final int _tmpUploadState;
        _tmpUploadState = _cursor.getInt(_cursorIndexOfUploadState);
        // Arguments follow LocalProduct's constructor order, which has to stay in step with the
        // fields read above.
        _item = new LocalProduct(_tmpId,_tmpSongId,_tmpSongName,_tmpCoverPath,_tmpKaraMode,_tmpFilePath,_tmpFileSize,_tmpUin,_tmpBabyId,_tmpMvId,_tmpDuration,_tmpAlbumMid,_tmpUploadState);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LocalProduct getById(long id) {
    // LIMIT 1 stops at the first match; since id is the primary key, at most one row can match
    // anyway.
    final String _sql = "SELECT * FROM LocalProduct WHERE id == ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSongId = _cursor.getColumnIndexOrThrow("songId");
      final int _cursorIndexOfSongName = _cursor.getColumnIndexOrThrow("songName");
      final int _cursorIndexOfCoverPath = _cursor.getColumnIndexOrThrow("coverPath");
      final int _cursorIndexOfKaraMode = _cursor.getColumnIndexOrThrow("karaMode");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
      final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
      final int _cursorIndexOfUin = _cursor.getColumnIndexOrThrow("uin");
      final int _cursorIndexOfBabyId = _cursor.getColumnIndexOrThrow("babyId");
      final int _cursorIndexOfMvId = _cursor.getColumnIndexOrThrow("mvId");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfAlbumMid = _cursor.getColumnIndexOrThrow("albumMid");
      final int _cursorIndexOfUploadState = _cursor.getColumnIndexOrThrow("uploadState");
      final LocalProduct _result;
      // moveToFirst is false when no row has that id, and the method then returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpSongId;
        _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
        final String _tmpSongName;
        _tmpSongName = _cursor.getString(_cursorIndexOfSongName);
        final String _tmpCoverPath;
        _tmpCoverPath = _cursor.getString(_cursorIndexOfCoverPath);
        final KaraMode _tmpKaraMode;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfKaraMode)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfKaraMode);
        }
        _tmpKaraMode = __karaModeConverter.valueToKaraMode(_tmp);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        final String _tmpUin;
        _tmpUin = _cursor.getString(_cursorIndexOfUin);
        final String _tmpBabyId;
        _tmpBabyId = _cursor.getString(_cursorIndexOfBabyId);
        final String _tmpMvId;
        _tmpMvId = _cursor.getString(_cursorIndexOfMvId);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final String _tmpAlbumMid;
        _tmpAlbumMid = _cursor.getString(_cursorIndexOfAlbumMid);
        final int _tmpUploadState;
        _tmpUploadState = _cursor.getInt(_cursorIndexOfUploadState);
        _result = new LocalProduct(_tmpId,_tmpSongId,_tmpSongName,_tmpCoverPath,_tmpKaraMode,_tmpFilePath,_tmpFileSize,_tmpUin,_tmpBabyId,_tmpMvId,_tmpDuration,_tmpAlbumMid,_tmpUploadState);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LocalProduct> getByBabyId(String babyId) {
    final String _sql = "SELECT * FROM LocalProduct WHERE babyId == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null babyId binds SQL NULL, and babyId == NULL is never true in SQLite, so the query then
    // returns an empty list.
    if (babyId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, babyId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSongId = _cursor.getColumnIndexOrThrow("songId");
      final int _cursorIndexOfSongName = _cursor.getColumnIndexOrThrow("songName");
      final int _cursorIndexOfCoverPath = _cursor.getColumnIndexOrThrow("coverPath");
      final int _cursorIndexOfKaraMode = _cursor.getColumnIndexOrThrow("karaMode");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
      final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
      final int _cursorIndexOfUin = _cursor.getColumnIndexOrThrow("uin");
      final int _cursorIndexOfBabyId = _cursor.getColumnIndexOrThrow("babyId");
      final int _cursorIndexOfMvId = _cursor.getColumnIndexOrThrow("mvId");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfAlbumMid = _cursor.getColumnIndexOrThrow("albumMid");
      final int _cursorIndexOfUploadState = _cursor.getColumnIndexOrThrow("uploadState");
      final List<LocalProduct> _result = new ArrayList<LocalProduct>(_cursor.getCount());
      // Each matching row becomes one LocalProduct, in whatever order SQLite returns them, since
      // the query has no ORDER BY.
      while(_cursor.moveToNext()) {
        final LocalProduct _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpSongId;
        _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
        final String _tmpSongName;
        _tmpSongName = _cursor.getString(_cursorIndexOfSongName);
        final String _tmpCoverPath;
        _tmpCoverPath = _cursor.getString(_cursorIndexOfCoverPath);
        final KaraMode _tmpKaraMode;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfKaraMode)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfKaraMode);
        }
        _tmpKaraMode = __karaModeConverter.valueToKaraMode(_tmp);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        final String _tmpUin;
        _tmpUin = _cursor.getString(_cursorIndexOfUin);
        final String _tmpBabyId;
        _tmpBabyId = _cursor.getString(_cursorIndexOfBabyId);
        final String _tmpMvId;
        _tmpMvId = _cursor.getString(_cursorIndexOfMvId);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final String _tmpAlbumMid;
        _tmpAlbumMid = _cursor.getString(_cursorIndexOfAlbumMid);
        final int _tmpUploadState;
        _tmpUploadState = _cursor.getInt(_cursorIndexOfUploadState);
        _item = new LocalProduct(_tmpId,_tmpSongId,_tmpSongName,_tmpCoverPath,_tmpKaraMode,_tmpFilePath,_tmpFileSize,_tmpUin,_tmpBabyId,_tmpMvId,_tmpDuration,_tmpAlbumMid,_tmpUploadState);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen in finally, so a converter exception
      // from an unknown karaMode still frees both.
      _cursor.close();
      _statement.release();
    }
  }
}
