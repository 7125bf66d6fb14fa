/*
 * Keeps Song objects in one SQLite table through the Room runtime, using the SongDatabase passed
 * to the constructor. The constructor prepares five statement holders: an insert, a delete by
 * songKey, a full-row update by songKey, a localPath rewrite and a delete-all. Each write method
 * runs one of them. Each read method binds its arguments into a pooled RoomSQLiteQuery, looks up
 * the 46 column positions once, then builds a Song from each row with a three-argument constructor
 * and setters. Singers, file and songType pass through Song's converter pairs in both directions,
 * so reading only works if it mirrors the binding.
 */
package com.tencent.component.song.persistence;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.component.song.Song;
import com.tencent.component.song.definition.SongType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import dordara.paradox.data.store.model.LocalFileInfo;

/**
 * Maps Song objects to rows of the Song table and back. SQLite table names ignore case, so `Song`
 * and `song` in the SQL below name the same table. Every write method brackets its statement with
 * beginTransaction() and endTransaction() and calls setTransactionSuccessful() only after the statement returned normally.
 * Every read method builds a fresh Song for each row and closes its cursor in finally.
 */
@SuppressWarnings("unchecked")
public final class SongDaoImpl extends SongDao {
  /**
   * Held as the wider RoomDatabase type. Every transaction and query in this class goes through
   * this one reference, and the constructor hands the same object to each adapter and shared
   * statement.
   */
  private final androidx.room.RoomDatabase database;

  private final EntityInsertionAdapter insertionAdapter;

  /**
   * Its bind uses only songKey. A delete therefore needs a Song whose key matches a stored row,
   * and every other field of the passed Song is ignored.
   */
  private final EntityDeletionOrUpdateAdapter deletionAdapter;

  /**
   * Shares its declared type with deletionAdapter; only the SQL text and the bind body below tell
   * the two apart. It rewrites every column of the row whose songKey equals the Song's key.
   */
  private final EntityDeletionOrUpdateAdapter updateAdapter;

  /**
   * One reusable compiled statement with a single parameter, the localPath value to match. Each
   * acquire must be paired with a release so the holder can hand the statement out again.
   */
  private final SharedSQLiteStatement clearLocalPathStatement;

  /**
   * Has no parameters and no WHERE clause, so each run removes every row of the table.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * Only builds the five holders and keeps the database reference; no SQL runs here. Each holder's
   * createQuery supplies its SQL text, and each bind fills that statement's ? positions in order.
   */
  public SongDaoImpl(SongDatabase __db) {
    super(__db);
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<Song>(__db) {
      // The column list fixes the bind positions used below: name is 1, singers 6, file 12,
      // songKey 42, songType 44, localPath 45 and localQuality 46. With INSERT OR IGNORE, SQLite
      // skips a row that would break a uniqueness constraint, raises no error and keeps the
      // existing row.
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `Song`(`name`,`albumId`,`albumMid`,`albumName`,`albumDisplayName`,`singers`,`mid`,`mediaMid`,`mvid`,`mvWatchId`,`mvWatchType`,`file`,`duration`,`volumeGain`,`volumePeak`,`volumeLra`,`tryBegin`,`tryEnd`,`belongCD`,`cdIndex`,`songSwitch`,`actionIcons`,`payPlay`,`payDownload`,`alert`,`msgId`,`msgPay`,`msgShare`,`msgFav`,`msgDownload`,`payTrackMonth`,`payTrackPrice`,`payAlbumPrice`,`payStatus`,`sosoUrl`,`docId`,`songFlag`,`lastModified`,`genre`,`trace`,`tjReport`,`songKey`,`songId`,`songType`,`localPath`,`localQuality`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills all 46 positions from one Song. This body is repeated verbatim in the update
      // adapter, so any column change must be made in both binds and in every read method's column
      // lookups.
      @Override
      public void bind(SupportSQLiteStatement stmt, Song value) {
        // Nullable String getters follow one pattern: a null result goes to bindNull, and only a
        // non-null value is passed to bindString.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        // Numeric getters are bound directly. Int-valued getters widen to long for bindLong, so no
        // null branch is needed.
        stmt.bindLong(2, value.getAlbumId());
        if (value.getAlbumMid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAlbumMid());
        }
        if (value.getAlbumName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAlbumName());
        }
        if (value.getAlbumDisplayName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAlbumDisplayName());
        }
        // Singers has no null branch. Whatever SingerConverter.toString returns goes straight to
        // bindString, and searchSongsBySingerName later matches against this stored text.
        stmt.bindString(6, com.tencent.component.song.Song.SingerConverter.toString(value.getSingers()));
        if (value.getMid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMid());
        }
        if (value.getMediaMid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMediaMid());
        }
        if (value.getMvid() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMvid());
        }
        stmt.bindLong(10, value.getMvWatchId());
        stmt.bindLong(11, value.getMvWatchType());
        // File, at position 12, is handled like singers: SongFileConverter.toString's result is
        // bound with no null check, and the read side reverses it with toSongFile.
        stmt.bindString(12, com.tencent.component.song.Song.SongFileConverter.toString(value.getFile()));
        stmt.bindLong(13, value.getDuration());
        // The three volume values are bound with bindDouble and read back with getDouble, so they
        // stay floating point in both directions.
        stmt.bindDouble(14, value.getVolumeGain());
        stmt.bindDouble(15, value.getVolumePeak());
        stmt.bindDouble(16, value.getVolumeLra());
        stmt.bindLong(17, value.getTryBegin());
        stmt.bindLong(18, value.getTryEnd());
        stmt.bindLong(19, value.getBelongCD());
        // cdIndex is a String column despite its name, and it takes the usual null branch.
        if (value.getCdIndex() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getCdIndex());
        }
        stmt.bindLong(21, value.getSongSwitch());
        stmt.bindLong(22, value.getActionIcons());
        stmt.bindLong(23, value.getPayPlay());
        stmt.bindLong(24, value.getPayDownload());
        stmt.bindLong(25, value.getAlert());
        stmt.bindLong(26, value.getMsgId());
        stmt.bindLong(27, value.getMsgPay());
        stmt.bindLong(28, value.getMsgShare());
        stmt.bindLong(29, value.getMsgFav());
        stmt.bindLong(30, value.getMsgDownload());
        stmt.bindLong(31, value.getPayTrackMonth());
        stmt.bindLong(32, value.getPayTrackPrice());
        stmt.bindLong(33, value.getPayAlbumPrice());
        stmt.bindLong(34, value.getPayStatus());
        if (value.getSosoUrl() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getSosoUrl());
        }
        if (value.getDocId() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getDocId());
        }
        // songFlag, lastModified and genre are bound as longs. The read side uses getLong only for
        // lastModified and getInt for the other two.
        stmt.bindLong(37, value.getSongFlag());
        stmt.bindLong(38, value.getLastModified());
        stmt.bindLong(39, value.getGenre());
        if (value.getTrace() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getTrace());
        }
        if (value.getTjReport() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getTjReport());
        }
        // Position 42 holds getKey(). This is the value the delete statement and the update's
        // WHERE clause match against.
        stmt.bindLong(42, value.getKey());
        stmt.bindLong(43, value.getSongId());
        // songType is stored as the int from SongTypeConverter.toInt. findSongByIdAndType converts
        // its argument with the same method, so both sides compare the same int form.
        stmt.bindLong(44, com.tencent.component.song.Song.SongTypeConverter.toInt(value.getSongType()));
        // getFilePath is read once into a local, so both localPath and localQuality come from the
        // same LocalFileInfo object.
        final LocalFileInfo _tmpFilePath = value.getFilePath();
        // A null LocalFileInfo becomes NULL in both columns. A present one stores its path, or
        // NULL when the path is null, together with its quality. The read methods treat the pair
        // as absent only when both columns are NULL, so LocalFileInfo(null, 3) is stored as (NULL,
        // 3) and read back as a LocalFileInfo with quality 3 and whatever getString returns for
        // the NULL path.
        if (_tmpFilePath != null) {
          if (_tmpFilePath.getPath() == null) {
            stmt.bindNull(45);
          } else {
            stmt.bindString(45, _tmpFilePath.getPath());
          }
          stmt.bindLong(46, _tmpFilePath.getQuality());
        } else {
          stmt.bindNull(45);
          stmt.bindNull(46);
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Song>(__db) {
      // The only parameter is the songKey. When no row has that key the DELETE changes nothing and
      // raises no error.
      @Override
      public String createQuery() {
        return "DELETE FROM `Song` WHERE `songKey` = ?";
      }

      // Binds just getKey() at position 1. Two Songs with the same key but different other fields
      // delete the same row.
      @Override
      public void bind(SupportSQLiteStatement stmt, Song value) {
        stmt.bindLong(1, value.getKey());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Song>(__db) {
      // With UPDATE OR IGNORE, a row whose new values would break a constraint is left as it was
      // instead of failing the statement. songKey appears in SET at position 42 and in WHERE at
      // position 47, and both come from getKey(), so the key column is reassigned its current
      // value.
      @Override
      public String createQuery() {
        return "UPDATE OR IGNORE `Song` SET `name` = ?,`albumId` = ?,`albumMid` = ?,`albumName` = ?,`albumDisplayName` = ?,`singers` = ?,`mid` = ?,`mediaMid` = ?,`mvid` = ?,`mvWatchId` = ?,`mvWatchType` = ?,`file` = ?,`duration` = ?,`volumeGain` = ?,`volumePeak` = ?,`volumeLra` = ?,`tryBegin` = ?,`tryEnd` = ?,`belongCD` = ?,`cdIndex` = ?,`songSwitch` = ?,`actionIcons` = ?,`payPlay` = ?,`payDownload` = ?,`alert` = ?,`msgId` = ?,`msgPay` = ?,`msgShare` = ?,`msgFav` = ?,`msgDownload` = ?,`payTrackMonth` = ?,`payTrackPrice` = ?,`payAlbumPrice` = ?,`payStatus` = ?,`sosoUrl` = ?,`docId` = ?,`songFlag` = ?,`lastModified` = ?,`genre` = ?,`trace` = ?,`tjReport` = ?,`songKey` = ?,`songId` = ?,`songType` = ?,`localPath` = ?,`localQuality` = ? WHERE `songKey` = ?";
      }

      // Positions 1 to 46 mirror the insert adapter's bind exactly, so a stored row and an updated
      // row are laid out the same way.
      @Override
      public void bind(SupportSQLiteStatement stmt, Song value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        stmt.bindLong(2, value.getAlbumId());
        if (value.getAlbumMid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAlbumMid());
        }
        if (value.getAlbumName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAlbumName());
        }
        if (value.getAlbumDisplayName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAlbumDisplayName());
        }
        stmt.bindString(6, com.tencent.component.song.Song.SingerConverter.toString(value.getSingers()));
        if (value.getMid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMid());
        }
        if (value.getMediaMid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMediaMid());
        }
        if (value.getMvid() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMvid());
        }
        stmt.bindLong(10, value.getMvWatchId());
        stmt.bindLong(11, value.getMvWatchType());
        stmt.bindString(12, com.tencent.component.song.Song.SongFileConverter.toString(value.getFile()));
        stmt.bindLong(13, value.getDuration());
        stmt.bindDouble(14, value.getVolumeGain());
        stmt.bindDouble(15, value.getVolumePeak());
        stmt.bindDouble(16, value.getVolumeLra());
        stmt.bindLong(17, value.getTryBegin());
        stmt.bindLong(18, value.getTryEnd());
        stmt.bindLong(19, value.getBelongCD());
        if (value.getCdIndex() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getCdIndex());
        }
        stmt.bindLong(21, value.getSongSwitch());
        stmt.bindLong(22, value.getActionIcons());
        stmt.bindLong(23, value.getPayPlay());
        stmt.bindLong(24, value.getPayDownload());
        stmt.bindLong(25, value.getAlert());
        stmt.bindLong(26, value.getMsgId());
        stmt.bindLong(27, value.getMsgPay());
        stmt.bindLong(28, value.getMsgShare());
        stmt.bindLong(29, value.getMsgFav());
        stmt.bindLong(30, value.getMsgDownload());
        stmt.bindLong(31, value.getPayTrackMonth());
        stmt.bindLong(32, value.getPayTrackPrice());
        stmt.bindLong(33, value.getPayAlbumPrice());
        stmt.bindLong(34, value.getPayStatus());
        if (value.getSosoUrl() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getSosoUrl());
        }
        if (value.getDocId() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getDocId());
        }
        stmt.bindLong(37, value.getSongFlag());
        stmt.bindLong(38, value.getLastModified());
        stmt.bindLong(39, value.getGenre());
        if (value.getTrace() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getTrace());
        }
        if (value.getTjReport() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getTjReport());
        }
        stmt.bindLong(42, value.getKey());
        stmt.bindLong(43, value.getSongId());
        stmt.bindLong(44, com.tencent.component.song.Song.SongTypeConverter.toInt(value.getSongType()));
        final LocalFileInfo _tmpFilePath = value.getFilePath();
        if (_tmpFilePath != null) {
          if (_tmpFilePath.getPath() == null) {
            stmt.bindNull(45);
          } else {
            stmt.bindString(45, _tmpFilePath.getPath());
          }
          stmt.bindLong(46, _tmpFilePath.getQuality());
        } else {
          stmt.bindNull(45);
          stmt.bindNull(46);
        }
        // Position 47 feeds the WHERE clause. For a Song with key 42, only the row whose songKey
        // is 42 is rewritten, and positions 1 to 46 supply its new values.
        stmt.bindLong(47, value.getKey());
      }
    };
    this.clearLocalPathStatement = new SharedSQLiteStatement(__db) {
      // Rewrites localPath for each row whose current localPath equals the bound argument.
      // localQuality and every other column are left untouched.
      @Override
      public String createQuery() {
        return "UPDATE song SET localPath= \"\" WHERE localPath=?";
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      // Has no WHERE clause. Running it removes every row, after which count2 returns 0.
      @Override
      public String createQuery() {
        return "DELETE FROM song";
      }
    };
  }

  /**
   * beginTransaction() sits outside try, so if it throws, neither setTransactionSuccessful() nor
   * endTransaction() runs. Once inside the try, endTransaction() always runs.
   * setTransactionSuccessful() is reached only after the insert returned. _result is taken before
   * setTransactionSuccessful() and returned after endTransaction().
   */
  @Override
  public long insert(final Song key) {
    this.database.beginTransaction();
    try {
      // insertAndReturnId binds this Song into the INSERT OR IGNORE statement, executes it and
      // returns the row id the adapter reports.
      long _result = this.insertionAdapter.insertAndReturnId(key);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Runs the whole collection inside one transaction. insertAndReturnIdsArray returns one id per
   * element in the collection's iteration order, so an empty collection gives an empty array. If
   * any element throws, the transaction is never marked successful and endTransaction discards the
   * inserts already made in this call.
   */
  @Override
  public long[] insertBulk(final Collection<Song> keyList) {
    this.database.beginTransaction();
    try {
      long[] _result = this.insertionAdapter.insertAndReturnIdsArray(keyList);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Uses the same transaction pairing as insert.
   */
  @Override
  public void delete(final Song obj) {
    this.database.beginTransaction();
    try {
      // handle binds the Song's key and runs the DELETE. Its row count is dropped here, so the
      // caller cannot tell whether a row was removed.
      this.deletionAdapter.handle(obj);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * One transaction covers the whole collection, so it is marked successful only if no element threw.
   */
  @Override
  public void deleteBulk(final Collection<Song> objList) {
    this.database.beginTransaction();
    try {
      // handleMultiple binds and executes the DELETE once per element. When two elements share a
      // key, the first removes the row and the second matches nothing.
      this.deletionAdapter.handleMultiple(objList);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int update(final Song obj) {
    // _result starts at 0 and takes the value the adapter returns for this one Song. It is
    // returned only after the transaction has ended.
    int _result = 0;
    this.database.beginTransaction();
    try {
      // handle returns the number of rows the UPDATE changed. That is 0 when no row has this key
      // or when the OR IGNORE clause skipped the change, so callers can use 0 to tell that nothing
      // was written.
      _result += this.updateAdapter.handle(obj);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Uses one transaction for the whole collection and returns nothing to the caller.
   */
  @Override
  public void updateBulk(final Collection<Song> objList) {
    this.database.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per element in iteration order, and any count it
      // returns is discarded. When two elements carry the same key, the later element's values are
      // the ones left in the row.
      this.updateAdapter.handleMultiple(objList);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Matches rows by the exact localPath text passed in. For example, with "/music/a.mp3", every
   * row whose localPath is exactly that string is rewritten, while rows with other paths, or a
   * NULL path, keep theirs.
   */
  @Override
  public void updateFilePathToNull(final String filepath) {
    // _stmt is taken from clearLocalPathStatement before the transaction. It is handed back through
    // release(_stmt) in finally, after endTransaction(), so it goes back even when execution throws.
    final SupportSQLiteStatement _stmt = this.clearLocalPathStatement.acquire();
    this.database.beginTransaction();
    try {
      // A null filepath is bound as NULL. In SQL, localPath = NULL is never true, so no row
      // changes in that case, though the transaction still commits.
      if (filepath == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, filepath);
      }
      // executeUpdateDelete reports how many rows changed, and that count is ignored here.
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.clearLocalPathStatement.release(_stmt);
    }
  }

  @Override
  public void clearAll() {
    // Follows the same acquire, begin, execute, mark, end, release order as updateFilePathToNull.
    final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
    this.database.beginTransaction();
    try {
      // Removes every row in one statement rather than one row at a time. Its changed-row count is
      // discarded like the one in updateFilePathToNull.
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteAllStatement.release(_stmt);
    }
  }

  /**
   * Returns the first row whose songId and songType both equal the arguments, or null when none
   * do. LIMIT 1 fetches at most one row even if several share the pair, and with no ORDER BY,
   * which of them comes back is up to SQLite.
   */
  @Override
  public Song findSongByIdAndType(final long songId, final SongType songType) {
    final String _sql = "SELECT * FROM song WHERE songId = ? AND songType = ? LIMIT 1";
    // Takes a pooled query object sized for two arguments. The release in finally returns it to
    // the pool, so nothing may keep a reference to it after this method ends.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, songId);
    _argIndex = 2;
    // The SongType argument is turned into the same int that position 44 of the insert and update
    // binds writes, so the comparison in SQL works on matching values.
    _statement.bindLong(_argIndex, com.tencent.component.song.Song.SongTypeConverter.toInt(songType));
    // The cursor is opened outside try. From here on, finally closes it and calls _statement.release()
    // whether reading succeeds or throws.
    final Cursor _cursor = this.database.query(_statement);
    try {
      // Positions are resolved once, by name, before any row is read. With SELECT * they follow
      // the table's column order rather than the order of these lookups. getColumnIndexOrThrow
      // throws if a column is missing, which ends the method before any Song is built.
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAlbumId = _cursor.getColumnIndexOrThrow("albumId");
      final int _cursorIndexOfAlbumMid = _cursor.getColumnIndexOrThrow("albumMid");
      final int _cursorIndexOfAlbumName = _cursor.getColumnIndexOrThrow("albumName");
      final int _cursorIndexOfAlbumDisplayName = _cursor.getColumnIndexOrThrow("albumDisplayName");
      final int _cursorIndexOfSingers = _cursor.getColumnIndexOrThrow("singers");
      final int _cursorIndexOfMid = _cursor.getColumnIndexOrThrow("mid");
      final int _cursorIndexOfMediaMid = _cursor.getColumnIndexOrThrow("mediaMid");
      final int _cursorIndexOfMvid = _cursor.getColumnIndexOrThrow("mvid");
      final int _cursorIndexOfMvWatchId = _cursor.getColumnIndexOrThrow("mvWatchId");
      final int _cursorIndexOfMvWatchType = _cursor.getColumnIndexOrThrow("mvWatchType");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfVolumeGain = _cursor.getColumnIndexOrThrow("volumeGain");
      final int _cursorIndexOfVolumePeak = _cursor.getColumnIndexOrThrow("volumePeak");
      final int _cursorIndexOfVolumeLra = _cursor.getColumnIndexOrThrow("volumeLra");
      final int _cursorIndexOfTryBegin = _cursor.getColumnIndexOrThrow("tryBegin");
      final int _cursorIndexOfTryEnd = _cursor.getColumnIndexOrThrow("tryEnd");
      final int _cursorIndexOfBelongCD = _cursor.getColumnIndexOrThrow("belongCD");
      final int _cursorIndexOfCdIndex = _cursor.getColumnIndexOrThrow("cdIndex");
      final int _cursorIndexOfSongSwitch = _cursor.getColumnIndexOrThrow("songSwitch");
      final int _cursorIndexOfActionIcons = _cursor.getColumnIndexOrThrow("actionIcons");
      final int _cursorIndexOfPayPlay = _cursor.getColumnIndexOrThrow("payPlay");
      final int _cursorIndexOfPayDownload = _cursor.getColumnIndexOrThrow("payDownload");
      final int _cursorIndexOfAlert = _cursor.getColumnIndexOrThrow("alert");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msgId");
      final int _cursorIndexOfMsgPay = _cursor.getColumnIndexOrThrow("msgPay");
      final int _cursorIndexOfMsgShare = _cursor.getColumnIndexOrThrow("msgShare");
      final int _cursorIndexOfMsgFav = _cursor.getColumnIndexOrThrow("msgFav");
      final int _cursorIndexOfMsgDownload = _cursor.getColumnIndexOrThrow("msgDownload");
      final int _cursorIndexOfPayTrackMonth = _cursor.getColumnIndexOrThrow("payTrackMonth");
      final int _cursorIndexOfPayTrackPrice = _cursor.getColumnIndexOrThrow("payTrackPrice");
      final int _cursorIndexOfPayAlbumPrice = _cursor.getColumnIndexOrThrow("payAlbumPrice");
      final int _cursorIndexOfPayStatus = _cursor.getColumnIndexOrThrow("payStatus");
      final int _cursorIndexOfSosoUrl = _cursor.getColumnIndexOrThrow("sosoUrl");
      final int _cursorIndexOfDocId = _cursor.getColumnIndexOrThrow("docId");
      final int _cursorIndexOfSongFlag = _cursor.getColumnIndexOrThrow("songFlag");
      final int _cursorIndexOfLastModified = _cursor.getColumnIndexOrThrow("lastModified");
      final int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
      final int _cursorIndexOfTrace = _cursor.getColumnIndexOrThrow("trace");
      final int _cursorIndexOfTjReport = _cursor.getColumnIndexOrThrow("tjReport");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("songKey");
      final int _cursorIndexOfSongId = _cursor.getColumnIndexOrThrow("songId");
      final int _cursorIndexOfSongType = _cursor.getColumnIndexOrThrow("songType");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfLocalQuality = _cursor.getColumnIndexOrThrow("localQuality");
      final Song _result;
      // On an empty result moveToFirst returns false, and the method returns null rather than an
      // empty Song.
      if(_cursor.moveToFirst()) {
        // key, songId and songType are read first because Song's constructor needs them. Every
        // other column is applied afterwards through setters.
        final long _tmpKey = _cursor.getLong(_cursorIndexOfKey);
        final long _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
        final SongType _tmpSongType = com.tencent.component.song.Song.SongTypeConverter.toSongType(_cursor.getInt(_cursorIndexOfSongType));
        final LocalFileInfo _tmpFilePath;
        // The LocalFileInfo is left null only when both localPath and localQuality are NULL. One
        // non-NULL column is enough to build an object, which mirrors the write side's handling of
        // a null LocalFileInfo.
        if (_cursor.isNull(_cursorIndexOfLocalPath) && _cursor.isNull(_cursorIndexOfLocalQuality)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = new LocalFileInfo(_cursor.getString(_cursorIndexOfLocalPath), _cursor.getInt(_cursorIndexOfLocalQuality));
        }
        _result = new Song(_tmpKey, _tmpSongId, _tmpSongType);
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setAlbumId(_cursor.getLong(_cursorIndexOfAlbumId));
        _result.setAlbumMid(_cursor.getString(_cursorIndexOfAlbumMid));
        _result.setAlbumName(_cursor.getString(_cursorIndexOfAlbumName));
        _result.setAlbumDisplayName(_cursor.getString(_cursorIndexOfAlbumDisplayName));
        // SingerConverter.toSingers reverses the toString used for position 6, turning the stored
        // text back into the singers value.
        _result.setSingers(com.tencent.component.song.Song.SingerConverter.toSingers(_cursor.getString(_cursorIndexOfSingers)));
        _result.setMid(_cursor.getString(_cursorIndexOfMid));
        _result.setMediaMid(_cursor.getString(_cursorIndexOfMediaMid));
        _result.setMvid(_cursor.getString(_cursorIndexOfMvid));
        _result.setMvWatchId(_cursor.getLong(_cursorIndexOfMvWatchId));
        _result.setMvWatchType(_cursor.getInt(_cursorIndexOfMvWatchType));
        // SongFileConverter.toSongFile turns the text stored at position 12 back into the file
        // object.
        _result.setFile(com.tencent.component.song.Song.SongFileConverter.toSongFile(_cursor.getString(_cursorIndexOfFile)));
        _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
        _result.setVolumeGain(_cursor.getDouble(_cursorIndexOfVolumeGain));
        _result.setVolumePeak(_cursor.getDouble(_cursorIndexOfVolumePeak));
        _result.setVolumeLra(_cursor.getDouble(_cursorIndexOfVolumeLra));
        // tryBegin, tryEnd and belongCD are read with getInt although they were bound with
        // bindLong, so the Song setters receive int values.
        _result.setTryBegin(_cursor.getInt(_cursorIndexOfTryBegin));
        _result.setTryEnd(_cursor.getInt(_cursorIndexOfTryEnd));
        _result.setBelongCD(_cursor.getInt(_cursorIndexOfBelongCD));
        _result.setCdIndex(_cursor.getString(_cursorIndexOfCdIndex));
        _result.setSongSwitch(_cursor.getInt(_cursorIndexOfSongSwitch));
        _result.setActionIcons(_cursor.getInt(_cursorIndexOfActionIcons));
        _result.setPayPlay(_cursor.getInt(_cursorIndexOfPayPlay));
        _result.setPayDownload(_cursor.getInt(_cursorIndexOfPayDownload));
        _result.setAlert(_cursor.getInt(_cursorIndexOfAlert));
        _result.setMsgId(_cursor.getInt(_cursorIndexOfMsgId));
        _result.setMsgPay(_cursor.getInt(_cursorIndexOfMsgPay));
        _result.setMsgShare(_cursor.getInt(_cursorIndexOfMsgShare));
        _result.setMsgFav(_cursor.getInt(_cursorIndexOfMsgFav));
        _result.setMsgDownload(_cursor.getInt(_cursorIndexOfMsgDownload));
        _result.setPayTrackMonth(_cursor.getInt(_cursorIndexOfPayTrackMonth));
        _result.setPayTrackPrice(_cursor.getInt(_cursorIndexOfPayTrackPrice));
        _result.setPayAlbumPrice(_cursor.getInt(_cursorIndexOfPayAlbumPrice));
        _result.setPayStatus(_cursor.getInt(_cursorIndexOfPayStatus));
        _result.setSosoUrl(_cursor.getString(_cursorIndexOfSosoUrl));
        _result.setDocId(_cursor.getString(_cursorIndexOfDocId));
        _result.setSongFlag(_cursor.getInt(_cursorIndexOfSongFlag));
        _result.setLastModified(_cursor.getLong(_cursorIndexOfLastModified));
        _result.setGenre(_cursor.getInt(_cursorIndexOfGenre));
        _result.setTrace(_cursor.getString(_cursorIndexOfTrace));
        _result.setTjReport(_cursor.getString(_cursorIndexOfTjReport));
        // The file path is applied last, using the value already decided from the localPath and
        // localQuality columns.
        _result.setFilePath(_tmpFilePath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before _statement.release(). Both run even when a getter or converter
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a Song for the first row whose songKey matches, or null. The SQL has no LIMIT, but
   * moveToFirst and the single-row build mean only one row is ever turned into a Song.
   */
  @Override
  public Song findSongByKey(final long songKey) {
    final String _sql = "SELECT * FROM song WHERE songKey = ?";
    // The pooled query is sized for exactly one argument, the songKey bound at position 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // songKey is a plain long compared directly. Unlike songType, no converter is involved.
    _statement.bindLong(_argIndex, songKey);
    final Cursor _cursor = this.database.query(_statement);
    try {
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAlbumId = _cursor.getColumnIndexOrThrow("albumId");
      final int _cursorIndexOfAlbumMid = _cursor.getColumnIndexOrThrow("albumMid");
      final int _cursorIndexOfAlbumName = _cursor.getColumnIndexOrThrow("albumName");
      final int _cursorIndexOfAlbumDisplayName = _cursor.getColumnIndexOrThrow("albumDisplayName");
      final int _cursorIndexOfSingers = _cursor.getColumnIndexOrThrow("singers");
      final int _cursorIndexOfMid = _cursor.getColumnIndexOrThrow("mid");
      final int _cursorIndexOfMediaMid = _cursor.getColumnIndexOrThrow("mediaMid");
      final int _cursorIndexOfMvid = _cursor.getColumnIndexOrThrow("mvid");
      final int _cursorIndexOfMvWatchId = _cursor.getColumnIndexOrThrow("mvWatchId");
      final int _cursorIndexOfMvWatchType = _cursor.getColumnIndexOrThrow("mvWatchType");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfVolumeGain = _cursor.getColumnIndexOrThrow("volumeGain");
      final int _cursorIndexOfVolumePeak = _cursor.getColumnIndexOrThrow("volumePeak");
      final int _cursorIndexOfVolumeLra = _cursor.getColumnIndexOrThrow("volumeLra");
      final int _cursorIndexOfTryBegin = _cursor.getColumnIndexOrThrow("tryBegin");
      final int _cursorIndexOfTryEnd = _cursor.getColumnIndexOrThrow("tryEnd");
      final int _cursorIndexOfBelongCD = _cursor.getColumnIndexOrThrow("belongCD");
      final int _cursorIndexOfCdIndex = _cursor.getColumnIndexOrThrow("cdIndex");
      final int _cursorIndexOfSongSwitch = _cursor.getColumnIndexOrThrow("songSwitch");
      final int _cursorIndexOfActionIcons = _cursor.getColumnIndexOrThrow("actionIcons");
      final int _cursorIndexOfPayPlay = _cursor.getColumnIndexOrThrow("payPlay");
      final int _cursorIndexOfPayDownload = _cursor.getColumnIndexOrThrow("payDownload");
      final int _cursorIndexOfAlert = _cursor.getColumnIndexOrThrow("alert");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msgId");
      final int _cursorIndexOfMsgPay = _cursor.getColumnIndexOrThrow("msgPay");
      final int _cursorIndexOfMsgShare = _cursor.getColumnIndexOrThrow("msgShare");
      final int _cursorIndexOfMsgFav = _cursor.getColumnIndexOrThrow("msgFav");
      final int _cursorIndexOfMsgDownload = _cursor.getColumnIndexOrThrow("msgDownload");
      final int _cursorIndexOfPayTrackMonth = _cursor.getColumnIndexOrThrow("payTrackMonth");
      final int _cursorIndexOfPayTrackPrice = _cursor.getColumnIndexOrThrow("payTrackPrice");
      final int _cursorIndexOfPayAlbumPrice = _cursor.getColumnIndexOrThrow("payAlbumPrice");
      final int _cursorIndexOfPayStatus = _cursor.getColumnIndexOrThrow("payStatus");
      final int _cursorIndexOfSosoUrl = _cursor.getColumnIndexOrThrow("sosoUrl");
      final int _cursorIndexOfDocId = _cursor.getColumnIndexOrThrow("docId");
      final int _cursorIndexOfSongFlag = _cursor.getColumnIndexOrThrow("songFlag");
      final int _cursorIndexOfLastModified = _cursor.getColumnIndexOrThrow("lastModified");
      final int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
      final int _cursorIndexOfTrace = _cursor.getColumnIndexOrThrow("trace");
      final int _cursorIndexOfTjReport = _cursor.getColumnIndexOrThrow("tjReport");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("songKey");
      final int _cursorIndexOfSongId = _cursor.getColumnIndexOrThrow("songId");
      final int _cursorIndexOfSongType = _cursor.getColumnIndexOrThrow("songType");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfLocalQuality = _cursor.getColumnIndexOrThrow("localQuality");
      final Song _result;
      // Any rows after the first stay in the cursor unread and are discarded when it closes.
      if(_cursor.moveToFirst()) {
        final long _tmpKey = _cursor.getLong(_cursorIndexOfKey);
        final long _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
        final SongType _tmpSongType = com.tencent.component.song.Song.SongTypeConverter.toSongType(_cursor.getInt(_cursorIndexOfSongType));
        final LocalFileInfo _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfLocalPath) && _cursor.isNull(_cursorIndexOfLocalQuality)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = new LocalFileInfo(_cursor.getString(_cursorIndexOfLocalPath), _cursor.getInt(_cursorIndexOfLocalQuality));
        }
        // The row is rebuilt in the same order as in findSongByIdAndType: identity fields through
        // the constructor, then setters, with the file path last.
        _result = new Song(_tmpKey, _tmpSongId, _tmpSongType);
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setAlbumId(_cursor.getLong(_cursorIndexOfAlbumId));
        _result.setAlbumMid(_cursor.getString(_cursorIndexOfAlbumMid));
        _result.setAlbumName(_cursor.getString(_cursorIndexOfAlbumName));
        _result.setAlbumDisplayName(_cursor.getString(_cursorIndexOfAlbumDisplayName));
        _result.setSingers(com.tencent.component.song.Song.SingerConverter.toSingers(_cursor.getString(_cursorIndexOfSingers)));
        _result.setMid(_cursor.getString(_cursorIndexOfMid));
        _result.setMediaMid(_cursor.getString(_cursorIndexOfMediaMid));
        _result.setMvid(_cursor.getString(_cursorIndexOfMvid));
        _result.setMvWatchId(_cursor.getLong(_cursorIndexOfMvWatchId));
        _result.setMvWatchType(_cursor.getInt(_cursorIndexOfMvWatchType));
        _result.setFile(com.tencent.component.song.Song.SongFileConverter.toSongFile(_cursor.getString(_cursorIndexOfFile)));
        _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
        _result.setVolumeGain(_cursor.getDouble(_cursorIndexOfVolumeGain));
        _result.setVolumePeak(_cursor.getDouble(_cursorIndexOfVolumePeak));
        _result.setVolumeLra(_cursor.getDouble(_cursorIndexOfVolumeLra));
        _result.setTryBegin(_cursor.getInt(_cursorIndexOfTryBegin));
        _result.setTryEnd(_cursor.getInt(_cursorIndexOfTryEnd));
        _result.setBelongCD(_cursor.getInt(_cursorIndexOfBelongCD));
        _result.setCdIndex(_cursor.getString(_cursorIndexOfCdIndex));
        _result.setSongSwitch(_cursor.getInt(_cursorIndexOfSongSwitch));
        _result.setActionIcons(_cursor.getInt(_cursorIndexOfActionIcons));
        _result.setPayPlay(_cursor.getInt(_cursorIndexOfPayPlay));
        _result.setPayDownload(_cursor.getInt(_cursorIndexOfPayDownload));
        _result.setAlert(_cursor.getInt(_cursorIndexOfAlert));
        _result.setMsgId(_cursor.getInt(_cursorIndexOfMsgId));
        _result.setMsgPay(_cursor.getInt(_cursorIndexOfMsgPay));
        _result.setMsgShare(_cursor.getInt(_cursorIndexOfMsgShare));
        _result.setMsgFav(_cursor.getInt(_cursorIndexOfMsgFav));
        _result.setMsgDownload(_cursor.getInt(_cursorIndexOfMsgDownload));
        _result.setPayTrackMonth(_cursor.getInt(_cursorIndexOfPayTrackMonth));
        _result.setPayTrackPrice(_cursor.getInt(_cursorIndexOfPayTrackPrice));
        _result.setPayAlbumPrice(_cursor.getInt(_cursorIndexOfPayAlbumPrice));
        _result.setPayStatus(_cursor.getInt(_cursorIndexOfPayStatus));
        _result.setSosoUrl(_cursor.getString(_cursorIndexOfSosoUrl));
        _result.setDocId(_cursor.getString(_cursorIndexOfDocId));
        _result.setSongFlag(_cursor.getInt(_cursorIndexOfSongFlag));
        _result.setLastModified(_cursor.getLong(_cursorIndexOfLastModified));
        _result.setGenre(_cursor.getInt(_cursorIndexOfGenre));
        _result.setTrace(_cursor.getString(_cursorIndexOfTrace));
        _result.setTjReport(_cursor.getString(_cursorIndexOfTjReport));
        _result.setFilePath(_tmpFilePath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released here whether or not a Song was built.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * keys must not be null, because keys.length is read before anything else. Each key gets one
   * placeholder, so {7, 9, 12} produces IN (?,?,?) with 7, 9 and 12 bound at positions 1 to 3.
   * Rows come back in SQLite's order, not the order of keys, and a key listed twice still yields
   * its row only once.
   */
  @Override
  public List<Song> findSongsByKeys(final long[] keys) {
    // StringUtil.newStringBuilder gives an empty builder. The IN list is built at run time because
    // its length depends on the argument.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM song WHERE `songKey` IN (");
    final int _inputSize = keys.length;
    // appendPlaceholders writes one ? for each key, separated by commas, between the parentheses
    // appended around it.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the number of keys, since the SQL has no other parameters. The
    // pooled query must be sized to match the placeholders just written.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in array order starting at position 1, keeping each ? paired with the key it
    // was written for.
    for (long _item : keys) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = this.database.query(_statement);
    try {
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAlbumId = _cursor.getColumnIndexOrThrow("albumId");
      final int _cursorIndexOfAlbumMid = _cursor.getColumnIndexOrThrow("albumMid");
      final int _cursorIndexOfAlbumName = _cursor.getColumnIndexOrThrow("albumName");
      final int _cursorIndexOfAlbumDisplayName = _cursor.getColumnIndexOrThrow("albumDisplayName");
      final int _cursorIndexOfSingers = _cursor.getColumnIndexOrThrow("singers");
      final int _cursorIndexOfMid = _cursor.getColumnIndexOrThrow("mid");
      final int _cursorIndexOfMediaMid = _cursor.getColumnIndexOrThrow("mediaMid");
      final int _cursorIndexOfMvid = _cursor.getColumnIndexOrThrow("mvid");
      final int _cursorIndexOfMvWatchId = _cursor.getColumnIndexOrThrow("mvWatchId");
      final int _cursorIndexOfMvWatchType = _cursor.getColumnIndexOrThrow("mvWatchType");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfVolumeGain = _cursor.getColumnIndexOrThrow("volumeGain");
      final int _cursorIndexOfVolumePeak = _cursor.getColumnIndexOrThrow("volumePeak");
      final int _cursorIndexOfVolumeLra = _cursor.getColumnIndexOrThrow("volumeLra");
      final int _cursorIndexOfTryBegin = _cursor.getColumnIndexOrThrow("tryBegin");
      final int _cursorIndexOfTryEnd = _cursor.getColumnIndexOrThrow("tryEnd");
      final int _cursorIndexOfBelongCD = _cursor.getColumnIndexOrThrow("belongCD");
      final int _cursorIndexOfCdIndex = _cursor.getColumnIndexOrThrow("cdIndex");
      final int _cursorIndexOfSongSwitch = _cursor.getColumnIndexOrThrow("songSwitch");
      final int _cursorIndexOfActionIcons = _cursor.getColumnIndexOrThrow("actionIcons");
      final int _cursorIndexOfPayPlay = _cursor.getColumnIndexOrThrow("payPlay");
      final int _cursorIndexOfPayDownload = _cursor.getColumnIndexOrThrow("payDownload");
      final int _cursorIndexOfAlert = _cursor.getColumnIndexOrThrow("alert");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msgId");
      final int _cursorIndexOfMsgPay = _cursor.getColumnIndexOrThrow("msgPay");
      final int _cursorIndexOfMsgShare = _cursor.getColumnIndexOrThrow("msgShare");
      final int _cursorIndexOfMsgFav = _cursor.getColumnIndexOrThrow("msgFav");
      final int _cursorIndexOfMsgDownload = _cursor.getColumnIndexOrThrow("msgDownload");
      final int _cursorIndexOfPayTrackMonth = _cursor.getColumnIndexOrThrow("payTrackMonth");
      final int _cursorIndexOfPayTrackPrice = _cursor.getColumnIndexOrThrow("payTrackPrice");
      final int _cursorIndexOfPayAlbumPrice = _cursor.getColumnIndexOrThrow("payAlbumPrice");
      final int _cursorIndexOfPayStatus = _cursor.getColumnIndexOrThrow("payStatus");
      final int _cursorIndexOfSosoUrl = _cursor.getColumnIndexOrThrow("sosoUrl");
      final int _cursorIndexOfDocId = _cursor.getColumnIndexOrThrow("docId");
      final int _cursorIndexOfSongFlag = _cursor.getColumnIndexOrThrow("songFlag");
      final int _cursorIndexOfLastModified = _cursor.getColumnIndexOrThrow("lastModified");
      final int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
      final int _cursorIndexOfTrace = _cursor.getColumnIndexOrThrow("trace");
      final int _cursorIndexOfTjReport = _cursor.getColumnIndexOrThrow("tjReport");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("songKey");
      final int _cursorIndexOfSongId = _cursor.getColumnIndexOrThrow("songId");
      final int _cursorIndexOfSongType = _cursor.getColumnIndexOrThrow("songType");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfLocalQuality = _cursor.getColumnIndexOrThrow("localQuality");
      // The list is pre-sized to the cursor's row count, so adding each Song needs no regrowth.
      final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
      // moveToNext starts before the first row and visits each row once. An empty result leaves
      // the loop unentered and returns an empty list, never null.
      while(_cursor.moveToNext()) {
        final Song _item_1;
        final long _tmpKey = _cursor.getLong(_cursorIndexOfKey);
        final long _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
        final SongType _tmpSongType = com.tencent.component.song.Song.SongTypeConverter.toSongType(_cursor.getInt(_cursorIndexOfSongType));
        final LocalFileInfo _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfLocalPath) && _cursor.isNull(_cursorIndexOfLocalQuality)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = new LocalFileInfo(_cursor.getString(_cursorIndexOfLocalPath), _cursor.getInt(_cursorIndexOfLocalQuality));
        }
        // Each row gets a new Song instance, so callers can change one element without affecting
        // another.
        _item_1 = new Song(_tmpKey, _tmpSongId, _tmpSongType);
        _item_1.setName(_cursor.getString(_cursorIndexOfName));
        _item_1.setAlbumId(_cursor.getLong(_cursorIndexOfAlbumId));
        _item_1.setAlbumMid(_cursor.getString(_cursorIndexOfAlbumMid));
        _item_1.setAlbumName(_cursor.getString(_cursorIndexOfAlbumName));
        _item_1.setAlbumDisplayName(_cursor.getString(_cursorIndexOfAlbumDisplayName));
        _item_1.setSingers(com.tencent.component.song.Song.SingerConverter.toSingers(_cursor.getString(_cursorIndexOfSingers)));
        _item_1.setMid(_cursor.getString(_cursorIndexOfMid));
        _item_1.setMediaMid(_cursor.getString(_cursorIndexOfMediaMid));
        _item_1.setMvid(_cursor.getString(_cursorIndexOfMvid));
        _item_1.setMvWatchId(_cursor.getLong(_cursorIndexOfMvWatchId));
        _item_1.setMvWatchType(_cursor.getInt(_cursorIndexOfMvWatchType));
        _item_1.setFile(com.tencent.component.song.Song.SongFileConverter.toSongFile(_cursor.getString(_cursorIndexOfFile)));
        _item_1.setDuration(_cursor.getLong(_cursorIndexOfDuration));
        _item_1.setVolumeGain(_cursor.getDouble(_cursorIndexOfVolumeGain));
        _item_1.setVolumePeak(_cursor.getDouble(_cursorIndexOfVolumePeak));
        _item_1.setVolumeLra(_cursor.getDouble(_cursorIndexOfVolumeLra));
        _item_1.setTryBegin(_cursor.getInt(_cursorIndexOfTryBegin));
        _item_1.setTryEnd(_cursor.getInt(_cursorIndexOfTryEnd));
        _item_1.setBelongCD(_cursor.getInt(_cursorIndexOfBelongCD));
        _item_1.setCdIndex(_cursor.getString(_cursorIndexOfCdIndex));
        _item_1.setSongSwitch(_cursor.getInt(_cursorIndexOfSongSwitch));
        _item_1.setActionIcons(_cursor.getInt(_cursorIndexOfActionIcons));
        _item_1.setPayPlay(_cursor.getInt(_cursorIndexOfPayPlay));
        _item_1.setPayDownload(_cursor.getInt(_cursorIndexOfPayDownload));
        _item_1.setAlert(_cursor.getInt(_cursorIndexOfAlert));
        _item_1.setMsgId(_cursor.getInt(_cursorIndexOfMsgId));
        _item_1.setMsgPay(_cursor.getInt(_cursorIndexOfMsgPay));
        _item_1.setMsgShare(_cursor.getInt(_cursorIndexOfMsgShare));
        _item_1.setMsgFav(_cursor.getInt(_cursorIndexOfMsgFav));
        _item_1.setMsgDownload(_cursor.getInt(_cursorIndexOfMsgDownload));
        _item_1.setPayTrackMonth(_cursor.getInt(_cursorIndexOfPayTrackMonth));
        _item_1.setPayTrackPrice(_cursor.getInt(_cursorIndexOfPayTrackPrice));
        _item_1.setPayAlbumPrice(_cursor.getInt(_cursorIndexOfPayAlbumPrice));
        _item_1.setPayStatus(_cursor.getInt(_cursorIndexOfPayStatus));
        _item_1.setSosoUrl(_cursor.getString(_cursorIndexOfSosoUrl));
        _item_1.setDocId(_cursor.getString(_cursorIndexOfDocId));
        _item_1.setSongFlag(_cursor.getInt(_cursorIndexOfSongFlag));
        _item_1.setLastModified(_cursor.getLong(_cursorIndexOfLastModified));
        _item_1.setGenre(_cursor.getInt(_cursorIndexOfGenre));
        _item_1.setTrace(_cursor.getString(_cursorIndexOfTrace));
        _item_1.setTjReport(_cursor.getString(_cursorIndexOfTjReport));
        _item_1.setFilePath(_tmpFilePath);
        // Songs are appended in cursor order, which is the order SQLite produced the rows.
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Passes name to LIKE unchanged. The method adds no % or _, so the caller supplies any
   * wildcards. In SQLite, LIKE ignores ASCII case by default, so "%love%" with limit 20 returns up
   * to 20 songs whose name contains love in any ASCII case. A null name is bound as NULL, and LIKE
   * NULL matches no row.
   */
  @Override
  public List<Song> searchSongsByName(final String name, final int limit) {
    final String _sql = "SELECT * FROM Song WHERE name LIKE ? LIMIT ?";
    // Both the pattern and the row limit are bound parameters, so the pooled query is sized for
    // two arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    // limit is widened to long and bound as the LIMIT value. A limit of 0 returns an empty list,
    // and in SQLite a negative LIMIT means no upper bound.
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = this.database.query(_statement);
    try {
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAlbumId = _cursor.getColumnIndexOrThrow("albumId");
      final int _cursorIndexOfAlbumMid = _cursor.getColumnIndexOrThrow("albumMid");
      final int _cursorIndexOfAlbumName = _cursor.getColumnIndexOrThrow("albumName");
      final int _cursorIndexOfAlbumDisplayName = _cursor.getColumnIndexOrThrow("albumDisplayName");
      final int _cursorIndexOfSingers = _cursor.getColumnIndexOrThrow("singers");
      final int _cursorIndexOfMid = _cursor.getColumnIndexOrThrow("mid");
      final int _cursorIndexOfMediaMid = _cursor.getColumnIndexOrThrow("mediaMid");
      final int _cursorIndexOfMvid = _cursor.getColumnIndexOrThrow("mvid");
      final int _cursorIndexOfMvWatchId = _cursor.getColumnIndexOrThrow("mvWatchId");
      final int _cursorIndexOfMvWatchType = _cursor.getColumnIndexOrThrow("mvWatchType");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfVolumeGain = _cursor.getColumnIndexOrThrow("volumeGain");
      final int _cursorIndexOfVolumePeak = _cursor.getColumnIndexOrThrow("volumePeak");
      final int _cursorIndexOfVolumeLra = _cursor.getColumnIndexOrThrow("volumeLra");
      final int _cursorIndexOfTryBegin = _cursor.getColumnIndexOrThrow("tryBegin");
      final int _cursorIndexOfTryEnd = _cursor.getColumnIndexOrThrow("tryEnd");
      final int _cursorIndexOfBelongCD = _cursor.getColumnIndexOrThrow("belongCD");
      final int _cursorIndexOfCdIndex = _cursor.getColumnIndexOrThrow("cdIndex");
      final int _cursorIndexOfSongSwitch = _cursor.getColumnIndexOrThrow("songSwitch");
      final int _cursorIndexOfActionIcons = _cursor.getColumnIndexOrThrow("actionIcons");
      final int _cursorIndexOfPayPlay = _cursor.getColumnIndexOrThrow("payPlay");
      final int _cursorIndexOfPayDownload = _cursor.getColumnIndexOrThrow("payDownload");
      final int _cursorIndexOfAlert = _cursor.getColumnIndexOrThrow("alert");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msgId");
      final int _cursorIndexOfMsgPay = _cursor.getColumnIndexOrThrow("msgPay");
      final int _cursorIndexOfMsgShare = _cursor.getColumnIndexOrThrow("msgShare");
      final int _cursorIndexOfMsgFav = _cursor.getColumnIndexOrThrow("msgFav");
      final int _cursorIndexOfMsgDownload = _cursor.getColumnIndexOrThrow("msgDownload");
      final int _cursorIndexOfPayTrackMonth = _cursor.getColumnIndexOrThrow("payTrackMonth");
      final int _cursorIndexOfPayTrackPrice = _cursor.getColumnIndexOrThrow("payTrackPrice");
      final int _cursorIndexOfPayAlbumPrice = _cursor.getColumnIndexOrThrow("payAlbumPrice");
      final int _cursorIndexOfPayStatus = _cursor.getColumnIndexOrThrow("payStatus");
      final int _cursorIndexOfSosoUrl = _cursor.getColumnIndexOrThrow("sosoUrl");
      final int _cursorIndexOfDocId = _cursor.getColumnIndexOrThrow("docId");
      final int _cursorIndexOfSongFlag = _cursor.getColumnIndexOrThrow("songFlag");
      final int _cursorIndexOfLastModified = _cursor.getColumnIndexOrThrow("lastModified");
      final int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
      final int _cursorIndexOfTrace = _cursor.getColumnIndexOrThrow("trace");
      final int _cursorIndexOfTjReport = _cursor.getColumnIndexOrThrow("tjReport");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("songKey");
      final int _cursorIndexOfSongId = _cursor.getColumnIndexOrThrow("songId");
      final int _cursorIndexOfSongType = _cursor.getColumnIndexOrThrow("songType");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfLocalQuality = _cursor.getColumnIndexOrThrow("localQuality");
      // The result list is pre-sized to the cursor's row count, which LIMIT caps at the requested
      // number.
      final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
      // Rows are read in cursor order. With no ORDER BY in the SQL, which songs fall within the
      // limit is up to SQLite.
      while(_cursor.moveToNext()) {
        final Song _item;
        final long _tmpKey = _cursor.getLong(_cursorIndexOfKey);
        final long _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
        final SongType _tmpSongType = com.tencent.component.song.Song.SongTypeConverter.toSongType(_cursor.getInt(_cursorIndexOfSongType));
        final LocalFileInfo _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfLocalPath) && _cursor.isNull(_cursorIndexOfLocalQuality)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = new LocalFileInfo(_cursor.getString(_cursorIndexOfLocalPath), _cursor.getInt(_cursorIndexOfLocalQuality));
        }
        _item = new Song(_tmpKey, _tmpSongId, _tmpSongType);
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setAlbumId(_cursor.getLong(_cursorIndexOfAlbumId));
        _item.setAlbumMid(_cursor.getString(_cursorIndexOfAlbumMid));
        _item.setAlbumName(_cursor.getString(_cursorIndexOfAlbumName));
        _item.setAlbumDisplayName(_cursor.getString(_cursorIndexOfAlbumDisplayName));
        _item.setSingers(com.tencent.component.song.Song.SingerConverter.toSingers(_cursor.getString(_cursorIndexOfSingers)));
        _item.setMid(_cursor.getString(_cursorIndexOfMid));
        _item.setMediaMid(_cursor.getString(_cursorIndexOfMediaMid));
        _item.setMvid(_cursor.getString(_cursorIndexOfMvid));
        _item.setMvWatchId(_cursor.getLong(_cursorIndexOfMvWatchId));
        _item.setMvWatchType(_cursor.getInt(_cursorIndexOfMvWatchType));
        _item.setFile(com.tencent.component.song.Song.SongFileConverter.toSongFile(_cursor.getString(_cursorIndexOfFile)));
        _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
        _item.setVolumeGain(_cursor.getDouble(_cursorIndexOfVolumeGain));
        _item.setVolumePeak(_cursor.getDouble(_cursorIndexOfVolumePeak));
        _item.setVolumeLra(_cursor.getDouble(_cursorIndexOfVolumeLra));
        _item.setTryBegin(_cursor.getInt(_cursorIndexOfTryBegin));
        _item.setTryEnd(_cursor.getInt(_cursorIndexOfTryEnd));
        _item.setBelongCD(_cursor.getInt(_cursorIndexOfBelongCD));
        _item.setCdIndex(_cursor.getString(_cursorIndexOfCdIndex));
        _item.setSongSwitch(_cursor.getInt(_cursorIndexOfSongSwitch));
        _item.setActionIcons(_cursor.getInt(_cursorIndexOfActionIcons));
        _item.setPayPlay(_cursor.getInt(_cursorIndexOfPayPlay));
        _item.setPayDownload(_cursor.getInt(_cursorIndexOfPayDownload));
        _item.setAlert(_cursor.getInt(_cursorIndexOfAlert));
        _item.setMsgId(_cursor.getInt(_cursorIndexOfMsgId));
        _item.setMsgPay(_cursor.getInt(_cursorIndexOfMsgPay));
        _item.setMsgShare(_cursor.getInt(_cursorIndexOfMsgShare));
        _item.setMsgFav(_cursor.getInt(_cursorIndexOfMsgFav));
        _item.setMsgDownload(_cursor.getInt(_cursorIndexOfMsgDownload));
        _item.setPayTrackMonth(_cursor.getInt(_cursorIndexOfPayTrackMonth));
        _item.setPayTrackPrice(_cursor.getInt(_cursorIndexOfPayTrackPrice));
        _item.setPayAlbumPrice(_cursor.getInt(_cursorIndexOfPayAlbumPrice));
        _item.setPayStatus(_cursor.getInt(_cursorIndexOfPayStatus));
        _item.setSosoUrl(_cursor.getString(_cursorIndexOfSosoUrl));
        _item.setDocId(_cursor.getString(_cursorIndexOfDocId));
        _item.setSongFlag(_cursor.getInt(_cursorIndexOfSongFlag));
        _item.setLastModified(_cursor.getLong(_cursorIndexOfLastModified));
        _item.setGenre(_cursor.getInt(_cursorIndexOfGenre));
        _item.setTrace(_cursor.getString(_cursorIndexOfTrace));
        _item.setTjReport(_cursor.getString(_cursorIndexOfTjReport));
        _item.setFilePath(_tmpFilePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Matches albumName with LIKE, adding no wildcards, then GROUP BY albumId keeps one row per
   * distinct albumId. Its other columns, such as name and songKey, come from whichever row SQLite
   * picks in that group, so the returned Song stands for the album rather than a chosen track.
   */
  @Override
  public List<Song> searchSongsByAlbumName(final String albumName) {
    final String _sql = "SELECT * FROM Song WHERE albumName LIKE ? GROUP BY albumId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null albumName binds NULL, and LIKE NULL matches nothing, so the method returns an empty
    // list.
    if (albumName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, albumName);
    }
    final Cursor _cursor = this.database.query(_statement);
    try {
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAlbumId = _cursor.getColumnIndexOrThrow("albumId");
      final int _cursorIndexOfAlbumMid = _cursor.getColumnIndexOrThrow("albumMid");
      final int _cursorIndexOfAlbumName = _cursor.getColumnIndexOrThrow("albumName");
      final int _cursorIndexOfAlbumDisplayName = _cursor.getColumnIndexOrThrow("albumDisplayName");
      final int _cursorIndexOfSingers = _cursor.getColumnIndexOrThrow("singers");
      final int _cursorIndexOfMid = _cursor.getColumnIndexOrThrow("mid");
      final int _cursorIndexOfMediaMid = _cursor.getColumnIndexOrThrow("mediaMid");
      final int _cursorIndexOfMvid = _cursor.getColumnIndexOrThrow("mvid");
      final int _cursorIndexOfMvWatchId = _cursor.getColumnIndexOrThrow("mvWatchId");
      final int _cursorIndexOfMvWatchType = _cursor.getColumnIndexOrThrow("mvWatchType");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfVolumeGain = _cursor.getColumnIndexOrThrow("volumeGain");
      final int _cursorIndexOfVolumePeak = _cursor.getColumnIndexOrThrow("volumePeak");
      final int _cursorIndexOfVolumeLra = _cursor.getColumnIndexOrThrow("volumeLra");
      final int _cursorIndexOfTryBegin = _cursor.getColumnIndexOrThrow("tryBegin");
      final int _cursorIndexOfTryEnd = _cursor.getColumnIndexOrThrow("tryEnd");
      final int _cursorIndexOfBelongCD = _cursor.getColumnIndexOrThrow("belongCD");
      final int _cursorIndexOfCdIndex = _cursor.getColumnIndexOrThrow("cdIndex");
      final int _cursorIndexOfSongSwitch = _cursor.getColumnIndexOrThrow("songSwitch");
      final int _cursorIndexOfActionIcons = _cursor.getColumnIndexOrThrow("actionIcons");
      final int _cursorIndexOfPayPlay = _cursor.getColumnIndexOrThrow("payPlay");
      final int _cursorIndexOfPayDownload = _cursor.getColumnIndexOrThrow("payDownload");
      final int _cursorIndexOfAlert = _cursor.getColumnIndexOrThrow("alert");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msgId");
      final int _cursorIndexOfMsgPay = _cursor.getColumnIndexOrThrow("msgPay");
      final int _cursorIndexOfMsgShare = _cursor.getColumnIndexOrThrow("msgShare");
      final int _cursorIndexOfMsgFav = _cursor.getColumnIndexOrThrow("msgFav");
      final int _cursorIndexOfMsgDownload = _cursor.getColumnIndexOrThrow("msgDownload");
      final int _cursorIndexOfPayTrackMonth = _cursor.getColumnIndexOrThrow("payTrackMonth");
      final int _cursorIndexOfPayTrackPrice = _cursor.getColumnIndexOrThrow("payTrackPrice");
      final int _cursorIndexOfPayAlbumPrice = _cursor.getColumnIndexOrThrow("payAlbumPrice");
      final int _cursorIndexOfPayStatus = _cursor.getColumnIndexOrThrow("payStatus");
      final int _cursorIndexOfSosoUrl = _cursor.getColumnIndexOrThrow("sosoUrl");
      final int _cursorIndexOfDocId = _cursor.getColumnIndexOrThrow("docId");
      final int _cursorIndexOfSongFlag = _cursor.getColumnIndexOrThrow("songFlag");
      final int _cursorIndexOfLastModified = _cursor.getColumnIndexOrThrow("lastModified");
      final int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
      final int _cursorIndexOfTrace = _cursor.getColumnIndexOrThrow("trace");
      final int _cursorIndexOfTjReport = _cursor.getColumnIndexOrThrow("tjReport");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("songKey");
      final int _cursorIndexOfSongId = _cursor.getColumnIndexOrThrow("songId");
      final int _cursorIndexOfSongType = _cursor.getColumnIndexOrThrow("songType");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfLocalQuality = _cursor.getColumnIndexOrThrow("localQuality");
      // Each list element is one album group, so its size is the number of distinct albumId values
      // among the matching rows.
      final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Song _item;
        final long _tmpKey = _cursor.getLong(_cursorIndexOfKey);
        final long _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
        final SongType _tmpSongType = com.tencent.component.song.Song.SongTypeConverter.toSongType(_cursor.getInt(_cursorIndexOfSongType));
        final LocalFileInfo _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfLocalPath) && _cursor.isNull(_cursorIndexOfLocalQuality)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = new LocalFileInfo(_cursor.getString(_cursorIndexOfLocalPath), _cursor.getInt(_cursorIndexOfLocalQuality));
        }
        // Each album's representative row becomes a full Song through the same
        // constructor-then-setters steps as the other read methods.
        _item = new Song(_tmpKey, _tmpSongId, _tmpSongType);
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setAlbumId(_cursor.getLong(_cursorIndexOfAlbumId));
        _item.setAlbumMid(_cursor.getString(_cursorIndexOfAlbumMid));
        _item.setAlbumName(_cursor.getString(_cursorIndexOfAlbumName));
        _item.setAlbumDisplayName(_cursor.getString(_cursorIndexOfAlbumDisplayName));
        _item.setSingers(com.tencent.component.song.Song.SingerConverter.toSingers(_cursor.getString(_cursorIndexOfSingers)));
        _item.setMid(_cursor.getString(_cursorIndexOfMid));
        _item.setMediaMid(_cursor.getString(_cursorIndexOfMediaMid));
        _item.setMvid(_cursor.getString(_cursorIndexOfMvid));
        _item.setMvWatchId(_cursor.getLong(_cursorIndexOfMvWatchId));
        _item.setMvWatchType(_cursor.getInt(_cursorIndexOfMvWatchType));
        _item.setFile(com.tencent.component.song.Song.SongFileConverter.toSongFile(_cursor.getString(_cursorIndexOfFile)));
        _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
        _item.setVolumeGain(_cursor.getDouble(_cursorIndexOfVolumeGain));
        _item.setVolumePeak(_cursor.getDouble(_cursorIndexOfVolumePeak));
        _item.setVolumeLra(_cursor.getDouble(_cursorIndexOfVolumeLra));
        _item.setTryBegin(_cursor.getInt(_cursorIndexOfTryBegin));
        _item.setTryEnd(_cursor.getInt(_cursorIndexOfTryEnd));
        _item.setBelongCD(_cursor.getInt(_cursorIndexOfBelongCD));
        _item.setCdIndex(_cursor.getString(_cursorIndexOfCdIndex));
        _item.setSongSwitch(_cursor.getInt(_cursorIndexOfSongSwitch));
        _item.setActionIcons(_cursor.getInt(_cursorIndexOfActionIcons));
        _item.setPayPlay(_cursor.getInt(_cursorIndexOfPayPlay));
        _item.setPayDownload(_cursor.getInt(_cursorIndexOfPayDownload));
        _item.setAlert(_cursor.getInt(_cursorIndexOfAlert));
        _item.setMsgId(_cursor.getInt(_cursorIndexOfMsgId));
        _item.setMsgPay(_cursor.getInt(_cursorIndexOfMsgPay));
        _item.setMsgShare(_cursor.getInt(_cursorIndexOfMsgShare));
        _item.setMsgFav(_cursor.getInt(_cursorIndexOfMsgFav));
        _item.setMsgDownload(_cursor.getInt(_cursorIndexOfMsgDownload));
        _item.setPayTrackMonth(_cursor.getInt(_cursorIndexOfPayTrackMonth));
        _item.setPayTrackPrice(_cursor.getInt(_cursorIndexOfPayTrackPrice));
        _item.setPayAlbumPrice(_cursor.getInt(_cursorIndexOfPayAlbumPrice));
        _item.setPayStatus(_cursor.getInt(_cursorIndexOfPayStatus));
        _item.setSosoUrl(_cursor.getString(_cursorIndexOfSosoUrl));
        _item.setDocId(_cursor.getString(_cursorIndexOfDocId));
        _item.setSongFlag(_cursor.getInt(_cursorIndexOfSongFlag));
        _item.setLastModified(_cursor.getLong(_cursorIndexOfLastModified));
        _item.setGenre(_cursor.getInt(_cursorIndexOfGenre));
        _item.setTrace(_cursor.getString(_cursorIndexOfTrace));
        _item.setTjReport(_cursor.getString(_cursorIndexOfTjReport));
        _item.setFilePath(_tmpFilePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The pattern is built inside SQL by concatenation. With singerName Ann it becomes
   * %"name":"Ann"%, so a row matches only when its stored singers text contains that exact
   * sequence, quote characters included. A % or _ inside singerName still acts as a wildcard, and
   * LIKE ignores ASCII case.
   */
  @Override
  public List<Song> searchSongsBySingerName(final String singerName) {
    final String _sql = "SELECT * FROM Song WHERE singers LIKE '%\"name\":\"' || ? || '\"%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null singerName makes the concatenated pattern NULL, because concatenating with NULL gives
    // NULL in SQL. LIKE then matches no row and the result is an empty list.
    if (singerName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, singerName);
    }
    final Cursor _cursor = this.database.query(_statement);
    try {
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAlbumId = _cursor.getColumnIndexOrThrow("albumId");
      final int _cursorIndexOfAlbumMid = _cursor.getColumnIndexOrThrow("albumMid");
      final int _cursorIndexOfAlbumName = _cursor.getColumnIndexOrThrow("albumName");
      final int _cursorIndexOfAlbumDisplayName = _cursor.getColumnIndexOrThrow("albumDisplayName");
      final int _cursorIndexOfSingers = _cursor.getColumnIndexOrThrow("singers");
      final int _cursorIndexOfMid = _cursor.getColumnIndexOrThrow("mid");
      final int _cursorIndexOfMediaMid = _cursor.getColumnIndexOrThrow("mediaMid");
      final int _cursorIndexOfMvid = _cursor.getColumnIndexOrThrow("mvid");
      final int _cursorIndexOfMvWatchId = _cursor.getColumnIndexOrThrow("mvWatchId");
      final int _cursorIndexOfMvWatchType = _cursor.getColumnIndexOrThrow("mvWatchType");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfVolumeGain = _cursor.getColumnIndexOrThrow("volumeGain");
      final int _cursorIndexOfVolumePeak = _cursor.getColumnIndexOrThrow("volumePeak");
      final int _cursorIndexOfVolumeLra = _cursor.getColumnIndexOrThrow("volumeLra");
      final int _cursorIndexOfTryBegin = _cursor.getColumnIndexOrThrow("tryBegin");
      final int _cursorIndexOfTryEnd = _cursor.getColumnIndexOrThrow("tryEnd");
      final int _cursorIndexOfBelongCD = _cursor.getColumnIndexOrThrow("belongCD");
      final int _cursorIndexOfCdIndex = _cursor.getColumnIndexOrThrow("cdIndex");
      final int _cursorIndexOfSongSwitch = _cursor.getColumnIndexOrThrow("songSwitch");
      final int _cursorIndexOfActionIcons = _cursor.getColumnIndexOrThrow("actionIcons");
      final int _cursorIndexOfPayPlay = _cursor.getColumnIndexOrThrow("payPlay");
      final int _cursorIndexOfPayDownload = _cursor.getColumnIndexOrThrow("payDownload");
      final int _cursorIndexOfAlert = _cursor.getColumnIndexOrThrow("alert");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msgId");
      final int _cursorIndexOfMsgPay = _cursor.getColumnIndexOrThrow("msgPay");
      final int _cursorIndexOfMsgShare = _cursor.getColumnIndexOrThrow("msgShare");
      final int _cursorIndexOfMsgFav = _cursor.getColumnIndexOrThrow("msgFav");
      final int _cursorIndexOfMsgDownload = _cursor.getColumnIndexOrThrow("msgDownload");
      final int _cursorIndexOfPayTrackMonth = _cursor.getColumnIndexOrThrow("payTrackMonth");
      final int _cursorIndexOfPayTrackPrice = _cursor.getColumnIndexOrThrow("payTrackPrice");
      final int _cursorIndexOfPayAlbumPrice = _cursor.getColumnIndexOrThrow("payAlbumPrice");
      final int _cursorIndexOfPayStatus = _cursor.getColumnIndexOrThrow("payStatus");
      final int _cursorIndexOfSosoUrl = _cursor.getColumnIndexOrThrow("sosoUrl");
      final int _cursorIndexOfDocId = _cursor.getColumnIndexOrThrow("docId");
      final int _cursorIndexOfSongFlag = _cursor.getColumnIndexOrThrow("songFlag");
      final int _cursorIndexOfLastModified = _cursor.getColumnIndexOrThrow("lastModified");
      final int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
      final int _cursorIndexOfTrace = _cursor.getColumnIndexOrThrow("trace");
      final int _cursorIndexOfTjReport = _cursor.getColumnIndexOrThrow("tjReport");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("songKey");
      final int _cursorIndexOfSongId = _cursor.getColumnIndexOrThrow("songId");
      final int _cursorIndexOfSongType = _cursor.getColumnIndexOrThrow("songType");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfLocalQuality = _cursor.getColumnIndexOrThrow("localQuality");
      // The list is sized from the cursor, and each matching song appears once, in SQLite's row
      // order.
      final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Song _item;
        final long _tmpKey = _cursor.getLong(_cursorIndexOfKey);
        final long _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
        final SongType _tmpSongType = com.tencent.component.song.Song.SongTypeConverter.toSongType(_cursor.getInt(_cursorIndexOfSongType));
        final LocalFileInfo _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfLocalPath) && _cursor.isNull(_cursorIndexOfLocalQuality)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = new LocalFileInfo(_cursor.getString(_cursorIndexOfLocalPath), _cursor.getInt(_cursorIndexOfLocalQuality));
        }
        _item = new Song(_tmpKey, _tmpSongId, _tmpSongType);
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setAlbumId(_cursor.getLong(_cursorIndexOfAlbumId));
        _item.setAlbumMid(_cursor.getString(_cursorIndexOfAlbumMid));
        _item.setAlbumName(_cursor.getString(_cursorIndexOfAlbumName));
        _item.setAlbumDisplayName(_cursor.getString(_cursorIndexOfAlbumDisplayName));
        // The singers column is searched as stored text in the WHERE clause and only here turned
        // back into objects with toSingers.
        _item.setSingers(com.tencent.component.song.Song.SingerConverter.toSingers(_cursor.getString(_cursorIndexOfSingers)));
        _item.setMid(_cursor.getString(_cursorIndexOfMid));
        _item.setMediaMid(_cursor.getString(_cursorIndexOfMediaMid));
        _item.setMvid(_cursor.getString(_cursorIndexOfMvid));
        _item.setMvWatchId(_cursor.getLong(_cursorIndexOfMvWatchId));
        _item.setMvWatchType(_cursor.getInt(_cursorIndexOfMvWatchType));
        _item.setFile(com.tencent.component.song.Song.SongFileConverter.toSongFile(_cursor.getString(_cursorIndexOfFile)));
        _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
        _item.setVolumeGain(_cursor.getDouble(_cursorIndexOfVolumeGain));
        _item.setVolumePeak(_cursor.getDouble(_cursorIndexOfVolumePeak));
        _item.setVolumeLra(_cursor.getDouble(_cursorIndexOfVolumeLra));
        _item.setTryBegin(_cursor.getInt(_cursorIndexOfTryBegin));
        _item.setTryEnd(_cursor.getInt(_cursorIndexOfTryEnd));
        _item.setBelongCD(_cursor.getInt(_cursorIndexOfBelongCD));
        _item.setCdIndex(_cursor.getString(_cursorIndexOfCdIndex));
        _item.setSongSwitch(_cursor.getInt(_cursorIndexOfSongSwitch));
        _item.setActionIcons(_cursor.getInt(_cursorIndexOfActionIcons));
        _item.setPayPlay(_cursor.getInt(_cursorIndexOfPayPlay));
        _item.setPayDownload(_cursor.getInt(_cursorIndexOfPayDownload));
        _item.setAlert(_cursor.getInt(_cursorIndexOfAlert));
        _item.setMsgId(_cursor.getInt(_cursorIndexOfMsgId));
        _item.setMsgPay(_cursor.getInt(_cursorIndexOfMsgPay));
        _item.setMsgShare(_cursor.getInt(_cursorIndexOfMsgShare));
        _item.setMsgFav(_cursor.getInt(_cursorIndexOfMsgFav));
        _item.setMsgDownload(_cursor.getInt(_cursorIndexOfMsgDownload));
        _item.setPayTrackMonth(_cursor.getInt(_cursorIndexOfPayTrackMonth));
        _item.setPayTrackPrice(_cursor.getInt(_cursorIndexOfPayTrackPrice));
        _item.setPayAlbumPrice(_cursor.getInt(_cursorIndexOfPayAlbumPrice));
        _item.setPayStatus(_cursor.getInt(_cursorIndexOfPayStatus));
        _item.setSosoUrl(_cursor.getString(_cursorIndexOfSosoUrl));
        _item.setDocId(_cursor.getString(_cursorIndexOfDocId));
        _item.setSongFlag(_cursor.getInt(_cursorIndexOfSongFlag));
        _item.setLastModified(_cursor.getLong(_cursorIndexOfLastModified));
        _item.setGenre(_cursor.getInt(_cursorIndexOfGenre));
        _item.setTrace(_cursor.getString(_cursorIndexOfTrace));
        _item.setTjReport(_cursor.getString(_cursorIndexOfTjReport));
        _item.setFilePath(_tmpFilePath);
        // Each Song is built independently, so equal rows still produce separate instances in the
        // list.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the number of rows in the table as an int. count(*) with no WHERE always yields
   * exactly one row, so the else branch returning 0 does not come into play.
   */
  @Override
  public int count2() {
    final String _sql = "SELECT count(*) FROM song";
    // The SQL has no parameters, so the pooled query is acquired with an argument count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = this.database.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // The single result column is read by position 0, since count(*) has no column name to
        // look up.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
