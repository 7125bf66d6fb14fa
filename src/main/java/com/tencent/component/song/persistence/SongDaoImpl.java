package com.tencent.component.song.persistence;

import android.database.Cursor;

import androidx.room.x;

import com.tencent.component.song.Song;
import com.tencent.component.song.definition.SongType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import dordara.paradox.data.store.model.LocalFileInfo;

/**
 * Maps Song objects to rows of the Song table and back. SQLite table names ignore case, so `Song`
 * and `song` in the SQL below name the same table. Every write method brackets its statement with
 * database.h() and database.i() and calls database.k() only after the statement returned normally.
 * Every read method builds a fresh Song for each row and closes its cursor in finally.
 */
@SuppressWarnings("unchecked")
public final class SongDaoImpl extends SongDao {
  /**
   * The one database instance that every adapter and statement below is built on and every method
   * calls into.
   */
  private final androidx.room.RoomDatabase database;

  /**
   * Holds the INSERT OR IGNORE text and its binder. Both insert and insertBulk use it.
   */
  private final androidx.room.i insertionAdapter;

  /**
   * Holds the DELETE text. Rows are matched by songKey alone.
   */
  private final androidx.room.h deletionAdapter;

  /**
   * Holds the UPDATE OR IGNORE text. Rows are matched by songKey.
   */
  private final androidx.room.h updateAdapter;

  /**
   * Holds the fixed statement that rewrites localPath for rows with a given path. Only
   * updateFilePathToNull uses it.
   */
  private final androidx.room.aa clearLocalPathStatement;

  /**
   * Holds the fixed statement that empties the whole table. Only clearAll uses it.
   */
  private final androidx.room.aa deleteAllStatement;

  /**
   * All five SQL holders are created once here and are reused for every call on this instance. The
   * SQL text of each is fixed for the life of the object.
   */
  public SongDaoImpl(SongDatabase __db) {
    super(__db);
    this.database = __db;
    this.insertionAdapter = new androidx.room.i<Song>(__db) {
      @Override
      public String a() {
        // The column list fixes the placeholder order: the Nth ? is filled by the bind call with
        // index N in a(stmt, value) below. There are 46 placeholders, so adding or moving a column
        // means changing the count of ? and every index after it. OR IGNORE makes SQLite skip a
        // row that would break a constraint, such as a repeated unique or primary key, instead of
        // failing the statement.
        return "INSERT OR IGNORE INTO `Song`(`name`,`albumId`,`albumMid`,`albumName`,`albumDisplayName`,`singers`,`mid`,`mediaMid`,`mvid`,`mvWatchId`,`mvWatchType`,`file`,`duration`,`volumeGain`,`volumePeak`,`volumeLra`,`tryBegin`,`tryEnd`,`belongCD`,`cdIndex`,`songSwitch`,`actionIcons`,`payPlay`,`payDownload`,`alert`,`msgId`,`msgPay`,`msgShare`,`msgFav`,`msgDownload`,`payTrackMonth`,`payTrackPrice`,`payAlbumPrice`,`payStatus`,`sosoUrl`,`docId`,`songFlag`,`lastModified`,`genre`,`trace`,`tjReport`,`songKey`,`songId`,`songType`,`localPath`,`localQuality`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void a(androidx.j.a.h stmt, Song value) {
        if (value.getName() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getName());
        }
        stmt.a(2, value.getLastModified());
        if (value.getAlbumMid() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getAlbumMid());
        }
        if (value.getAlbumName() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.getAlbumName());
        }
        if (value.getAlbumDisplayName() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.getAlbumDisplayName());
        }
        final String _tmp;
        // Singers are stored as one JSON text column. A null from the converter takes the same
        // one-argument route as any other null string.
        _tmp = com.tencent.component.song.Song.SingerConverter.toJson(value.getSingers());
        if (_tmp == null) {
          stmt.a(6);
        } else {
          stmt.a(6, _tmp);
        }
        if (value.getAlert() == null) {
          stmt.a(7);
        } else {
          stmt.a(7, value.getAlert());
        }
        if (value.getMediaMid() == null) {
          stmt.a(8);
        } else {
          stmt.a(8, value.getMediaMid());
        }
        if (value.getMid() == null) {
          stmt.a(9);
        } else {
          stmt.a(9, value.getMid());
        }
        stmt.a(10, value.getAlbumId());
        stmt.a(11, value.getActionIcons());
        final String _tmp_1;
        // The file object is also stored as one JSON text column. A null from toJson takes the
        // one-argument route as well.
        _tmp_1 = com.tencent.component.song.Song.SongFileConverter.toJson(value.getFile());
        if (_tmp_1 == null) {
          stmt.a(12);
        } else {
          stmt.a(12, _tmp_1);
        }
        stmt.a(13, value.getMvid());
        stmt.a(14, value.getVolumeGain());
        stmt.a(15, value.getVolumeLra());
        stmt.a(16, value.getVolumePeak());
        stmt.a(17, value.getPayAlbumPrice());
        stmt.a(18, value.getPayDownload());
        stmt.a(19, value.getPayPlay());
        if (value.getSongSwitch() == null) {
          stmt.a(20);
        } else {
          stmt.a(20, value.getSongSwitch());
        }
        stmt.a(21, value.getTjReport());
        stmt.a(22, value.getPayStatus());
        stmt.a(23, value.getPayTrackMonth());
        stmt.a(24, value.getPayTrackPrice());
        stmt.a(25, value.getCdIndex());
        stmt.a(26, value.getDuration());
        stmt.a(27, value.getBelongCD());
        stmt.a(28, value.getMsgFav());
        stmt.a(29, value.getMsgShare());
        stmt.a(30, value.getMvWatchType());
        stmt.a(31, value.getMvWatchId());
        stmt.a(32, value.getMsgId());
        stmt.a(33, value.getMsgPay());
        stmt.a(34, value.getTryEnd());
        if (value.getSosoUrl() == null) {
          stmt.a(35);
        } else {
          stmt.a(35, value.getSosoUrl());
        }
        if (value.getTrace() == null) {
          stmt.a(36);
        } else {
          stmt.a(36, value.getTrace());
        }
        stmt.a(37, value.getTryBegin());
        stmt.a(38, value.getLastModifiedTime());
        stmt.a(39, value.getMsgDownload());
        if (value.getGenre() == null) {
          stmt.a(40);
        } else {
          stmt.a(40, value.getGenre());
        }
        if (value.getSongFlag() == null) {
          stmt.a(41);
        } else {
          stmt.a(41, value.getSongFlag());
        }
        stmt.a(42, value.getKey());
        stmt.a(43, value.getSongId());
        // songType is stored as the int from SongTypeConverter.toInt. Every reader turns it back
        // with toSongType, and findSongByIdAndType binds it with toInt, so both directions must
        // keep the same mapping.
        stmt.a(44, com.tencent.component.song.Song.SongTypeConverter.toInt(value.getSongType()));
        final LocalFileInfo _tmp_2;
        // Local file info spans two columns. A null LocalFileInfo sends both 45 and 46 through the
        // one-argument call. The readers build a null LocalFileInfo only when both columns are
        // NULL, so the two must be written and cleared together.
        _tmp_2 = value.getFilePath();
        if (_tmp_2 != null) {
          // A LocalFileInfo that is present but has a null path still writes its quality. Because
          // of that, a reader builds a LocalFileInfo with a null path rather than a null object.
          if (_tmp_2.getPath() == null) {
            stmt.a(45);
          } else {
            stmt.a(45, _tmp_2.getPath());
          }
          stmt.a(46, _tmp_2.getQuality());
        } else {
          stmt.a(45);
          stmt.a(46);
        }
      }
    };
    // Only getKey() is bound, and the other fields of the passed Song play no part. A Song that
    // differs from the stored row in every field except the key still deletes that row.
    this.deletionAdapter = new androidx.room.h<Song>(__db) {
      @Override
      public String a() {
        return "DELETE FROM `Song` WHERE `songKey` = ?";
      }

      @Override
      public void a(androidx.j.a.h stmt, Song value) {
        stmt.a(1, value.getKey());
      }
    };
    this.updateAdapter = new androidx.room.h<Song>(__db) {
      @Override
      public String a() {
        // There are 46 SET placeholders plus one in WHERE, 47 in all. Both songKey in SET and the
        // WHERE key come from getKey(), so this path never moves a row to a different key. OR
        // IGNORE leaves the row unchanged, without error, if the new values break a constraint. A
        // Song whose key has no row changes nothing.
        return "UPDATE OR IGNORE `Song` SET `name` = ?,`albumId` = ?,`albumMid` = ?,`albumName` = ?,`albumDisplayName` = ?,`singers` = ?,`mid` = ?,`mediaMid` = ?,`mvid` = ?,`mvWatchId` = ?,`mvWatchType` = ?,`file` = ?,`duration` = ?,`volumeGain` = ?,`volumePeak` = ?,`volumeLra` = ?,`tryBegin` = ?,`tryEnd` = ?,`belongCD` = ?,`cdIndex` = ?,`songSwitch` = ?,`actionIcons` = ?,`payPlay` = ?,`payDownload` = ?,`alert` = ?,`msgId` = ?,`msgPay` = ?,`msgShare` = ?,`msgFav` = ?,`msgDownload` = ?,`payTrackMonth` = ?,`payTrackPrice` = ?,`payAlbumPrice` = ?,`payStatus` = ?,`sosoUrl` = ?,`docId` = ?,`songFlag` = ?,`lastModified` = ?,`genre` = ?,`trace` = ?,`tjReport` = ?,`songKey` = ?,`songId` = ?,`songType` = ?,`localPath` = ?,`localQuality` = ? WHERE `songKey` = ?";
      }

      // Binds the SET values in the same positions as the insert binder, then the WHERE key.
      @Override
      public void a(androidx.j.a.h stmt, Song value) {
        if (value.getName() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getName());
        }
        stmt.a(2, value.getLastModified());
        if (value.getAlbumMid() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getAlbumMid());
        }
        if (value.getAlbumName() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.getAlbumName());
        }
        if (value.getAlbumDisplayName() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.getAlbumDisplayName());
        }
        final String _tmp;
        _tmp = com.tencent.component.song.Song.SingerConverter.toJson(value.getSingers());
        if (_tmp == null) {
          stmt.a(6);
        } else {
          stmt.a(6, _tmp);
        }
        if (value.getAlert() == null) {
          stmt.a(7);
        } else {
          stmt.a(7, value.getAlert());
        }
        if (value.getMediaMid() == null) {
          stmt.a(8);
        } else {
          stmt.a(8, value.getMediaMid());
        }
        if (value.getMid() == null) {
          stmt.a(9);
        } else {
          stmt.a(9, value.getMid());
        }
        stmt.a(10, value.getAlbumId());
        stmt.a(11, value.getActionIcons());
        final String _tmp_1;
        _tmp_1 = com.tencent.component.song.Song.SongFileConverter.toJson(value.getFile());
        if (_tmp_1 == null) {
          stmt.a(12);
        } else {
          stmt.a(12, _tmp_1);
        }
        stmt.a(13, value.getMvid());
        stmt.a(14, value.getVolumeGain());
        stmt.a(15, value.getVolumeLra());
        stmt.a(16, value.getVolumePeak());
        stmt.a(17, value.getPayAlbumPrice());
        stmt.a(18, value.getPayDownload());
        stmt.a(19, value.getPayPlay());
        if (value.getSongSwitch() == null) {
          stmt.a(20);
        } else {
          stmt.a(20, value.getSongSwitch());
        }
        stmt.a(21, value.getTjReport());
        stmt.a(22, value.getPayStatus());
        stmt.a(23, value.getPayTrackMonth());
        stmt.a(24, value.getPayTrackPrice());
        stmt.a(25, value.getCdIndex());
        stmt.a(26, value.getDuration());
        stmt.a(27, value.getBelongCD());
        stmt.a(28, value.getMsgFav());
        stmt.a(29, value.getMsgShare());
        stmt.a(30, value.getMvWatchType());
        stmt.a(31, value.getMvWatchId());
        stmt.a(32, value.getMsgId());
        stmt.a(33, value.getMsgPay());
        stmt.a(34, value.getTryEnd());
        if (value.getSosoUrl() == null) {
          stmt.a(35);
        } else {
          stmt.a(35, value.getSosoUrl());
        }
        if (value.getTrace() == null) {
          stmt.a(36);
        } else {
          stmt.a(36, value.getTrace());
        }
        stmt.a(37, value.getTryBegin());
        stmt.a(38, value.getLastModifiedTime());
        stmt.a(39, value.getMsgDownload());
        if (value.getGenre() == null) {
          stmt.a(40);
        } else {
          stmt.a(40, value.getGenre());
        }
        if (value.getSongFlag() == null) {
          stmt.a(41);
        } else {
          stmt.a(41, value.getSongFlag());
        }
        stmt.a(42, value.getKey());
        stmt.a(43, value.getSongId());
        stmt.a(44, com.tencent.component.song.Song.SongTypeConverter.toInt(value.getSongType()));
        final LocalFileInfo _tmp_2;
        _tmp_2 = value.getFilePath();
        if (_tmp_2 != null) {
          if (_tmp_2.getPath() == null) {
            stmt.a(45);
          } else {
            stmt.a(45, _tmp_2.getPath());
          }
          stmt.a(46, _tmp_2.getQuality());
        } else {
          stmt.a(45);
          stmt.a(46);
        }
        // Position 47 is the WHERE songKey. It must stay the last bind for as long as WHERE
        // follows SET in the SQL.
        stmt.a(47, value.getKey());
      }
    };
    this.clearLocalPathStatement = new androidx.room.aa(__db) {
      @Override
      public String a() {
        // Only localPath is rewritten, and localQuality keeps its value. The match is plain text
        // equality, not a LIKE pattern.
        return "UPDATE song SET localPath= \"\" WHERE localPath=?";
      }
    };
    this.deleteAllStatement = new androidx.room.aa(__db) {
      @Override
      public String a() {
        // There is no WHERE clause, so every row of the table is removed.
        return "DELETE FROM song";
      }
    };
  }

  /**
   * h() sits outside try, so if it throws, neither k() nor i() runs. Once inside the try, i()
   * always runs. k() is reached only after the insert returned; an exception skips k() and goes
   * straight to i(). _result is taken before k() and returned after i().
   */
  @Override
  public long insert(final Song key) {
    this.database.h();
    try {
      long _result = this.insertionAdapter.b(key);
      this.database.k();
      return _result;
    } finally {
      this.database.i();
    }
  }

  @Override
  public long[] insertBulk(final Collection<Song> keyList) {
    this.database.h();
    try {
      long[] _result = this.insertionAdapter.a(keyList);
      this.database.k();
      return _result;
    } finally {
      this.database.i();
    }
  }

  /**
   * Uses the same h(), k(), i() pairing as insert.
   */
  @Override
  public void delete(final Song obj) {
    this.database.h();
    try {
      this.deletionAdapter.a(obj);
      this.database.k();
    } finally {
      this.database.i();
    }
  }

  /**
   * One h()/i() pair covers the whole collection, so k() runs only if no element threw.
   */
  @Override
  public void deleteBulk(final Collection<Song> objList) {
    this.database.h();
    try {
      this.deletionAdapter.a(objList);
      this.database.k();
    } finally {
      this.database.i();
    }
  }

  @Override
  public int update(final Song obj) {
    // _result starts at 0 and takes the value the adapter returns for this one Song. It is
    // returned only after k() and i() have run.
    int _result = 0;
    this.database.h();
    try {
      _result += this.updateAdapter.a(obj);
      this.database.k();
      return _result;
    } finally {
      this.database.i();
    }
  }

  /**
   * Uses one h()/i() pair for the whole collection and returns nothing to the caller.
   */
  @Override
  public void updateBulk(final Collection<Song> objList) {
    this.database.h();
    try {
      this.updateAdapter.a(objList);
      this.database.k();
    } finally {
      this.database.i();
    }
  }

  @Override
  public void updateFilePathToNull(final String filepath) {
    // _stmt is taken from clearLocalPathStatement before h(). It is handed back through a(_stmt)
    // in finally, after i(), so it goes back even when execution throws.
    final androidx.j.a.h _stmt = this.clearLocalPathStatement.c();
    this.database.h();
    try {
      // A null filepath goes through the one-argument call, so the two-argument call never
      // receives null.
      if (filepath == null) {
        _stmt.a(1);
      } else {
        _stmt.a(1, filepath);
      }
      _stmt.b();
      this.database.k();
    } finally {
      this.database.i();
      this.clearLocalPathStatement.a(_stmt);
    }
  }

  @Override
  public void clearAll() {
    // Follows the same acquire, h(), execute, k(), i(), hand-back order as updateFilePathToNull.
    final androidx.j.a.h _stmt = this.deleteAllStatement.c();
    this.database.h();
    try {
      _stmt.b();
      this.database.k();
    } finally {
      this.database.i();
      this.deleteAllStatement.a(_stmt);
    }
  }

  @Override
  public Song findSongByIdAndType(final long songId, final SongType songType) {
    // LIMIT 1 lets SQLite stop at the first match. There is no ORDER BY, so if several rows share
    // songId and songType, which one comes back is not fixed.
    final String _sql = "SELECT * FROM song WHERE songId = ? AND songType = ? LIMIT 1";
    final x _statement = x.a(_sql, 2);
    int _argIndex = 1;
    _statement.a(_argIndex, songId);
    _argIndex = 2;
    // songType is bound through the same toInt the writers use, so the lookup compares values
    // stored the same way.
    _statement.a(_argIndex, com.tencent.component.song.Song.SongTypeConverter.toInt(songType));
    // The cursor is opened outside try. From here on, finally closes it and calls _statement.a()
    // whether reading succeeds or throws.
    final Cursor _cursor = this.database.a(_statement);
    try {
      // Column indexes are looked up once by name rather than by position, so the column order of
      // SELECT * does not matter. A missing column throws IllegalArgumentException here, before
      // any row is read.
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
      // No matching row gives null, not an empty Song.
      if(_cursor.moveToFirst()) {
        final long _tmpKey;
        // songKey, songId and songType are read first because the Song constructor takes them.
        // Every other field is set after construction.
        _tmpKey = _cursor.getLong(_cursorIndexOfKey);
        final long _tmpSongId;
        _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
        final SongType _tmpSongType;
        _tmpSongType = com.tencent.component.song.Song.SongTypeConverter.toSongType(_cursor.getInt(_cursorIndexOfSongType));
        final LocalFileInfo _tmpFilePath;
        // LocalFileInfo is null only when both localPath and localQuality are NULL. If just one is
        // NULL, an object is still built: a NULL path reads as null, and a NULL quality reads as 0
        // from getInt.
        if (_cursor.isNull(_cursorIndexOfLocalPath) && _cursor.isNull(_cursorIndexOfLocalQuality)) {
          _tmpFilePath = null;
        } else {
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfLocalPath);
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfLocalQuality);
          _tmpFilePath = new LocalFileInfo(_tmp, _tmp_1);
        }
        _result = new Song(_tmpKey, _tmpSongId, _tmpSongType);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final long _tmpLastModified;
        _tmpLastModified = _cursor.getLong(_cursorIndexOfAlbumId);
        _result.setLastModified(_tmpLastModified);
        final String _tmpAlbumMid;
        _tmpAlbumMid = _cursor.getString(_cursorIndexOfAlbumMid);
        _result.setAlbumMid(_tmpAlbumMid);
        final String _tmpAlbumName;
        _tmpAlbumName = _cursor.getString(_cursorIndexOfAlbumName);
        _result.setAlbumName(_tmpAlbumName);
        final String _tmpAlbumDisplayName;
        _tmpAlbumDisplayName = _cursor.getString(_cursorIndexOfAlbumDisplayName);
        _result.setAlbumDisplayName(_tmpAlbumDisplayName);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfSingers);
        _result.setSingers(com.tencent.component.song.Song.SingerConverter.fromJson(_tmp_2));
        final String _tmpAlert;
        _tmpAlert = _cursor.getString(_cursorIndexOfMid);
        _result.setAlert(_tmpAlert);
        final String _tmpMediaMid;
        _tmpMediaMid = _cursor.getString(_cursorIndexOfMediaMid);
        _result.setMediaMid(_tmpMediaMid);
        final String _tmpMid;
        _tmpMid = _cursor.getString(_cursorIndexOfMvid);
        _result.setMid(_tmpMid);
        final long _tmpAlbumId;
        _tmpAlbumId = _cursor.getLong(_cursorIndexOfMvWatchId);
        _result.setAlbumId(_tmpAlbumId);
        final int _tmpActionIcons;
        _tmpActionIcons = _cursor.getInt(_cursorIndexOfMvWatchType);
        _result.setActionIcons(_tmpActionIcons);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfFile);
        _result.setFile(com.tencent.component.song.Song.SongFileConverter.toSongFile(_tmp_3));
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _result.setMvid(_tmpDuration);
        final double _tmpVolumeGain;
        _tmpVolumeGain = _cursor.getDouble(_cursorIndexOfVolumeGain);
        _result.setVolumeGain(_tmpVolumeGain);
        final double _tmpVolumeLra;
        _tmpVolumeLra = _cursor.getDouble(_cursorIndexOfVolumePeak);
        _result.setVolumeLra(_tmpVolumeLra);
        final double _tmpVolumePeak;
        _tmpVolumePeak = _cursor.getDouble(_cursorIndexOfVolumeLra);
        _result.setVolumePeak(_tmpVolumePeak);
        final int _tmpPayAlbumPrice;
        _tmpPayAlbumPrice = _cursor.getInt(_cursorIndexOfTryBegin);
        _result.setPayAlbumPrice(_tmpPayAlbumPrice);
        final int _tmpPayDownload;
        _tmpPayDownload = _cursor.getInt(_cursorIndexOfTryEnd);
        _result.setPayDownload(_tmpPayDownload);
        final int _tmpPayPlay;
        _tmpPayPlay = _cursor.getInt(_cursorIndexOfBelongCD);
        _result.setPayPlay(_tmpPayPlay);
        final String _tmpSongSwitch;
        _tmpSongSwitch = _cursor.getString(_cursorIndexOfCdIndex);
        _result.setSongSwitch(_tmpSongSwitch);
        final int _tmpTjReport;
        _tmpTjReport = _cursor.getInt(_cursorIndexOfSongSwitch);
        _result.setTjReport(_tmpTjReport);
        final int _tmpPayStatus;
        _tmpPayStatus = _cursor.getInt(_cursorIndexOfActionIcons);
        _result.setPayStatus(_tmpPayStatus);
        final int _tmpPayTrackMonth;
        _tmpPayTrackMonth = _cursor.getInt(_cursorIndexOfPayPlay);
        _result.setPayTrackMonth(_tmpPayTrackMonth);
        final int _tmpPayTrackPrice;
        _tmpPayTrackPrice = _cursor.getInt(_cursorIndexOfPayDownload);
        _result.setPayTrackPrice(_tmpPayTrackPrice);
        final int _tmpCdIndex;
        _tmpCdIndex = _cursor.getInt(_cursorIndexOfAlert);
        _result.setCdIndex(_tmpCdIndex);
        final int _tmpDuration2;
        _tmpDuration2 = _cursor.getInt(_cursorIndexOfMsgId);
        _result.setDuration(_tmpDuration2);
        final int _tmpBelongCD;
        _tmpBelongCD = _cursor.getInt(_cursorIndexOfMsgPay);
        _result.setBelongCD(_tmpBelongCD);
        final int _tmpMsgFav;
        _tmpMsgFav = _cursor.getInt(_cursorIndexOfMsgShare);
        _result.setMsgFav(_tmpMsgFav);
        final int _tmpMsgShare;
        _tmpMsgShare = _cursor.getInt(_cursorIndexOfMsgFav);
        _result.setMsgShare(_tmpMsgShare);
        final int _tmpMvWatchType;
        _tmpMvWatchType = _cursor.getInt(_cursorIndexOfMsgDownload);
        _result.setMvWatchType(_tmpMvWatchType);
        final int _tmpMvWatchId;
        _tmpMvWatchId = _cursor.getInt(_cursorIndexOfPayTrackMonth);
        _result.setMvWatchId(_tmpMvWatchId);
        final int _tmpMsgId;
        _tmpMsgId = _cursor.getInt(_cursorIndexOfPayTrackPrice);
        _result.setMsgId(_tmpMsgId);
        final int _tmpMsgPay;
        _tmpMsgPay = _cursor.getInt(_cursorIndexOfPayAlbumPrice);
        _result.setMsgPay(_tmpMsgPay);
        final int _tmpTryEnd;
        _tmpTryEnd = _cursor.getInt(_cursorIndexOfPayStatus);
        _result.setTryEnd(_tmpTryEnd);
        final String _tmpSosoUrl;
        _tmpSosoUrl = _cursor.getString(_cursorIndexOfSosoUrl);
        _result.setSosoUrl(_tmpSosoUrl);
        final String _tmpTrace;
        _tmpTrace = _cursor.getString(_cursorIndexOfDocId);
        _result.setTrace(_tmpTrace);
        final int _tmpTryBegin;
        _tmpTryBegin = _cursor.getInt(_cursorIndexOfSongFlag);
        _result.setTryBegin(_tmpTryBegin);
        final long _tmpLastModifiedTime;
        _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModified);
        _result.setLastModifiedTime(_tmpLastModifiedTime);
        final int _tmpMsgDownload;
        _tmpMsgDownload = _cursor.getInt(_cursorIndexOfGenre);
        _result.setMsgDownload(_tmpMsgDownload);
        final String _tmpGenre;
        _tmpGenre = _cursor.getString(_cursorIndexOfTrace);
        _result.setGenre(_tmpGenre);
        final String _tmpSongFlag;
        _tmpSongFlag = _cursor.getString(_cursorIndexOfTjReport);
        _result.setSongFlag(_tmpSongFlag);
        // The file info was built before the Song but is attached last.
        _result.setFilePath(_tmpFilePath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before _statement.a(). Both run even when a getter or converter
      // throws.
      _cursor.close();
      _statement.a();
    }
  }

  @Override
  public Song findSongByKey(final long songKey) {
    // There is no LIMIT. If the key matched several rows, only the first row the cursor gives back
    // would be read and the rest dropped.
    final String _sql = "SELECT * FROM song WHERE songKey = ?";
    final x _statement = x.a(_sql, 1);
    int _argIndex = 1;
    _statement.a(_argIndex, songKey);
    final Cursor _cursor = this.database.a(_statement);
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
      // Reads one row the same way as findSongByIdAndType. No row gives null.
      if(_cursor.moveToFirst()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_cursorIndexOfKey);
        final long _tmpSongId;
        _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
        final SongType _tmpSongType;
        _tmpSongType = com.tencent.component.song.Song.SongTypeConverter.toSongType(_cursor.getInt(_cursorIndexOfSongType));
        final LocalFileInfo _tmpFilePath;
        // As in the other readers, LocalFileInfo is null only when both of its columns are NULL.
        if (_cursor.isNull(_cursorIndexOfLocalPath) && _cursor.isNull(_cursorIndexOfLocalQuality)) {
          _tmpFilePath = null;
        } else {
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfLocalPath);
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfLocalQuality);
          _tmpFilePath = new LocalFileInfo(_tmp, _tmp_1);
        }
        _result = new Song(_tmpKey, _tmpSongId, _tmpSongType);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final long _tmpLastModified;
        _tmpLastModified = _cursor.getLong(_cursorIndexOfAlbumId);
        _result.setLastModified(_tmpLastModified);
        final String _tmpAlbumMid;
        _tmpAlbumMid = _cursor.getString(_cursorIndexOfAlbumMid);
        _result.setAlbumMid(_tmpAlbumMid);
        final String _tmpAlbumName;
        _tmpAlbumName = _cursor.getString(_cursorIndexOfAlbumName);
        _result.setAlbumName(_tmpAlbumName);
        final String _tmpAlbumDisplayName;
        _tmpAlbumDisplayName = _cursor.getString(_cursorIndexOfAlbumDisplayName);
        _result.setAlbumDisplayName(_tmpAlbumDisplayName);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfSingers);
        _result.setSingers(com.tencent.component.song.Song.SingerConverter.fromJson(_tmp_2));
        final String _tmpAlert;
        _tmpAlert = _cursor.getString(_cursorIndexOfMid);
        _result.setAlert(_tmpAlert);
        final String _tmpMediaMid;
        _tmpMediaMid = _cursor.getString(_cursorIndexOfMediaMid);
        _result.setMediaMid(_tmpMediaMid);
        final String _tmpMid;
        _tmpMid = _cursor.getString(_cursorIndexOfMvid);
        _result.setMid(_tmpMid);
        final long _tmpAlbumId;
        _tmpAlbumId = _cursor.getLong(_cursorIndexOfMvWatchId);
        _result.setAlbumId(_tmpAlbumId);
        final int _tmpActionIcons;
        _tmpActionIcons = _cursor.getInt(_cursorIndexOfMvWatchType);
        _result.setActionIcons(_tmpActionIcons);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfFile);
        _result.setFile(com.tencent.component.song.Song.SongFileConverter.toSongFile(_tmp_3));
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _result.setMvid(_tmpDuration);
        final double _tmpVolumeGain;
        _tmpVolumeGain = _cursor.getDouble(_cursorIndexOfVolumeGain);
        _result.setVolumeGain(_tmpVolumeGain);
        final double _tmpVolumeLra;
        _tmpVolumeLra = _cursor.getDouble(_cursorIndexOfVolumePeak);
        _result.setVolumeLra(_tmpVolumeLra);
        final double _tmpVolumePeak;
        _tmpVolumePeak = _cursor.getDouble(_cursorIndexOfVolumeLra);
        _result.setVolumePeak(_tmpVolumePeak);
        final int _tmpPayAlbumPrice;
        _tmpPayAlbumPrice = _cursor.getInt(_cursorIndexOfTryBegin);
        _result.setPayAlbumPrice(_tmpPayAlbumPrice);
        final int _tmpPayDownload;
        _tmpPayDownload = _cursor.getInt(_cursorIndexOfTryEnd);
        _result.setPayDownload(_tmpPayDownload);
        final int _tmpPayPlay;
        _tmpPayPlay = _cursor.getInt(_cursorIndexOfBelongCD);
        _result.setPayPlay(_tmpPayPlay);
        final String _tmpSongSwitch;
        _tmpSongSwitch = _cursor.getString(_cursorIndexOfCdIndex);
        _result.setSongSwitch(_tmpSongSwitch);
        final int _tmpTjReport;
        _tmpTjReport = _cursor.getInt(_cursorIndexOfSongSwitch);
        _result.setTjReport(_tmpTjReport);
        final int _tmpPayStatus;
        _tmpPayStatus = _cursor.getInt(_cursorIndexOfActionIcons);
        _result.setPayStatus(_tmpPayStatus);
        final int _tmpPayTrackMonth;
        _tmpPayTrackMonth = _cursor.getInt(_cursorIndexOfPayPlay);
        _result.setPayTrackMonth(_tmpPayTrackMonth);
        final int _tmpPayTrackPrice;
        _tmpPayTrackPrice = _cursor.getInt(_cursorIndexOfPayDownload);
        _result.setPayTrackPrice(_tmpPayTrackPrice);
        final int _tmpCdIndex;
        _tmpCdIndex = _cursor.getInt(_cursorIndexOfAlert);
        _result.setCdIndex(_tmpCdIndex);
        final int _tmpDuration2;
        _tmpDuration2 = _cursor.getInt(_cursorIndexOfMsgId);
        _result.setDuration(_tmpDuration2);
        final int _tmpBelongCD;
        _tmpBelongCD = _cursor.getInt(_cursorIndexOfMsgPay);
        _result.setBelongCD(_tmpBelongCD);
        final int _tmpMsgFav;
        _tmpMsgFav = _cursor.getInt(_cursorIndexOfMsgShare);
        _result.setMsgFav(_tmpMsgFav);
        final int _tmpMsgShare;
        _tmpMsgShare = _cursor.getInt(_cursorIndexOfMsgFav);
        _result.setMsgShare(_tmpMsgShare);
        final int _tmpMvWatchType;
        _tmpMvWatchType = _cursor.getInt(_cursorIndexOfMsgDownload);
        _result.setMvWatchType(_tmpMvWatchType);
        final int _tmpMvWatchId;
        _tmpMvWatchId = _cursor.getInt(_cursorIndexOfPayTrackMonth);
        _result.setMvWatchId(_tmpMvWatchId);
        final int _tmpMsgId;
        _tmpMsgId = _cursor.getInt(_cursorIndexOfPayTrackPrice);
        _result.setMsgId(_tmpMsgId);
        final int _tmpMsgPay;
        _tmpMsgPay = _cursor.getInt(_cursorIndexOfPayAlbumPrice);
        _result.setMsgPay(_tmpMsgPay);
        final int _tmpTryEnd;
        _tmpTryEnd = _cursor.getInt(_cursorIndexOfPayStatus);
        _result.setTryEnd(_tmpTryEnd);
        final String _tmpSosoUrl;
        _tmpSosoUrl = _cursor.getString(_cursorIndexOfSosoUrl);
        _result.setSosoUrl(_tmpSosoUrl);
        final String _tmpTrace;
        _tmpTrace = _cursor.getString(_cursorIndexOfDocId);
        _result.setTrace(_tmpTrace);
        final int _tmpTryBegin;
        _tmpTryBegin = _cursor.getInt(_cursorIndexOfSongFlag);
        _result.setTryBegin(_tmpTryBegin);
        final long _tmpLastModifiedTime;
        _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModified);
        _result.setLastModifiedTime(_tmpLastModifiedTime);
        final int _tmpMsgDownload;
        _tmpMsgDownload = _cursor.getInt(_cursorIndexOfGenre);
        _result.setMsgDownload(_tmpMsgDownload);
        final String _tmpGenre;
        _tmpGenre = _cursor.getString(_cursorIndexOfTrace);
        _result.setGenre(_tmpGenre);
        final String _tmpSongFlag;
        _tmpSongFlag = _cursor.getString(_cursorIndexOfTjReport);
        _result.setSongFlag(_tmpSongFlag);
        _result.setFilePath(_tmpFilePath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.a();
    }
  }

  @Override
  public List<Song> findSongsByKeys(final long[] keys) {
    // The SQL is built on every call because the IN list needs one ? per key, so it cannot be a
    // fixed statement like the ones in the constructor.
    final StringBuilder _stringBuilder = androidx.room.d.a_2.a();
    _stringBuilder.append("SELECT * FROM song WHERE `songKey` IN (");
    // A null array throws NullPointerException here, before any SQL is built. SQLite caps the
    // number of host parameters per statement, so a very large array can make the statement fail.
    final int _inputSize = keys.length;
    androidx.room.d.a_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // No fixed parameters come before the IN list, so _argCount equals keys.length. For example,
    // three keys are bound at indexes 1, 2 and 3.
    final int _argCount = 0 + _inputSize;
    final x _statement = x.a(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in array order, repeats included. IN still matches each row only once, so a
    // repeated key does not repeat its Song. The result follows cursor order, not the order of
    // keys.
    for (long _item : keys) {
      _statement.a(_argIndex, _item);
      _argIndex ++;
    }
    // From here on, the cursor and statement are released in finally, as in the single-row
    // readers.
    final Cursor _cursor = this.database.a(_statement);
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
      // The list is sized from getCount() so it does not regrow as rows are added. A key with no
      // row simply adds nothing.
      final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
      // moveToNext from the starting position visits every row, including the first. An empty
      // cursor skips the loop, and an empty list is returned, never null.
      while(_cursor.moveToNext()) {
        final Song _item_1;
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_cursorIndexOfKey);
        final long _tmpSongId;
        _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
        final SongType _tmpSongType;
        _tmpSongType = com.tencent.component.song.Song.SongTypeConverter.toSongType(_cursor.getInt(_cursorIndexOfSongType));
        final LocalFileInfo _tmpFilePath;
        // As in the other readers, LocalFileInfo is null only when both of its columns are NULL.
        if (_cursor.isNull(_cursorIndexOfLocalPath) && _cursor.isNull(_cursorIndexOfLocalQuality)) {
          _tmpFilePath = null;
        } else {
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfLocalPath);
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfLocalQuality);
          _tmpFilePath = new LocalFileInfo(_tmp, _tmp_1);
        }
        _item_1 = new Song(_tmpKey, _tmpSongId, _tmpSongType);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item_1.setName(_tmpName);
        final long _tmpLastModified;
        _tmpLastModified = _cursor.getLong(_cursorIndexOfAlbumId);
        _item_1.setLastModified(_tmpLastModified);
        final String _tmpAlbumMid;
        _tmpAlbumMid = _cursor.getString(_cursorIndexOfAlbumMid);
        _item_1.setAlbumMid(_tmpAlbumMid);
        final String _tmpAlbumName;
        _tmpAlbumName = _cursor.getString(_cursorIndexOfAlbumName);
        _item_1.setAlbumName(_tmpAlbumName);
        final String _tmpAlbumDisplayName;
        _tmpAlbumDisplayName = _cursor.getString(_cursorIndexOfAlbumDisplayName);
        _item_1.setAlbumDisplayName(_tmpAlbumDisplayName);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfSingers);
        _item_1.setSingers(com.tencent.component.song.Song.SingerConverter.fromJson(_tmp_2));
        final String _tmpAlert;
        _tmpAlert = _cursor.getString(_cursorIndexOfMid);
        _item_1.setAlert(_tmpAlert);
        final String _tmpMediaMid;
        _tmpMediaMid = _cursor.getString(_cursorIndexOfMediaMid);
        _item_1.setMediaMid(_tmpMediaMid);
        final String _tmpMid;
        _tmpMid = _cursor.getString(_cursorIndexOfMvid);
        _item_1.setMid(_tmpMid);
        final long _tmpAlbumId;
        _tmpAlbumId = _cursor.getLong(_cursorIndexOfMvWatchId);
        _item_1.setAlbumId(_tmpAlbumId);
        final int _tmpActionIcons;
        _tmpActionIcons = _cursor.getInt(_cursorIndexOfMvWatchType);
        _item_1.setActionIcons(_tmpActionIcons);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfFile);
        _item_1.setFile(com.tencent.component.song.Song.SongFileConverter.toSongFile(_tmp_3));
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item_1.setMvid(_tmpDuration);
        final double _tmpVolumeGain;
        _tmpVolumeGain = _cursor.getDouble(_cursorIndexOfVolumeGain);
        _item_1.setVolumeGain(_tmpVolumeGain);
        final double _tmpVolumeLra;
        _tmpVolumeLra = _cursor.getDouble(_cursorIndexOfVolumePeak);
        _item_1.setVolumeLra(_tmpVolumeLra);
        final double _tmpVolumePeak;
        _tmpVolumePeak = _cursor.getDouble(_cursorIndexOfVolumeLra);
        _item_1.setVolumePeak(_tmpVolumePeak);
        final int _tmpPayAlbumPrice;
        _tmpPayAlbumPrice = _cursor.getInt(_cursorIndexOfTryBegin);
        _item_1.setPayAlbumPrice(_tmpPayAlbumPrice);
        final int _tmpPayDownload;
        _tmpPayDownload = _cursor.getInt(_cursorIndexOfTryEnd);
        _item_1.setPayDownload(_tmpPayDownload);
        final int _tmpPayPlay;
        _tmpPayPlay = _cursor.getInt(_cursorIndexOfBelongCD);
        _item_1.setPayPlay(_tmpPayPlay);
        final String _tmpSongSwitch;
        _tmpSongSwitch = _cursor.getString(_cursorIndexOfCdIndex);
        _item_1.setSongSwitch(_tmpSongSwitch);
        final int _tmpTjReport;
        _tmpTjReport = _cursor.getInt(_cursorIndexOfSongSwitch);
        _item_1.setTjReport(_tmpTjReport);
        final int _tmpPayStatus;
        _tmpPayStatus = _cursor.getInt(_cursorIndexOfActionIcons);
        _item_1.setPayStatus(_tmpPayStatus);
        final int _tmpPayTrackMonth;
        _tmpPayTrackMonth = _cursor.getInt(_cursorIndexOfPayPlay);
        _item_1.setPayTrackMonth(_tmpPayTrackMonth);
        final int _tmpPayTrackPrice;
        _tmpPayTrackPrice = _cursor.getInt(_cursorIndexOfPayDownload);
        _item_1.setPayTrackPrice(_tmpPayTrackPrice);
        final int _tmpCdIndex;
        _tmpCdIndex = _cursor.getInt(_cursorIndexOfAlert);
        _item_1.setCdIndex(_tmpCdIndex);
        final int _tmpDuration2;
        _tmpDuration2 = _cursor.getInt(_cursorIndexOfMsgId);
        _item_1.setDuration(_tmpDuration2);
        final int _tmpBelongCD;
        _tmpBelongCD = _cursor.getInt(_cursorIndexOfMsgPay);
        _item_1.setBelongCD(_tmpBelongCD);
        final int _tmpMsgFav;
        _tmpMsgFav = _cursor.getInt(_cursorIndexOfMsgShare);
        _item_1.setMsgFav(_tmpMsgFav);
        final int _tmpMsgShare;
        _tmpMsgShare = _cursor.getInt(_cursorIndexOfMsgFav);
        _item_1.setMsgShare(_tmpMsgShare);
        final int _tmpMvWatchType;
        _tmpMvWatchType = _cursor.getInt(_cursorIndexOfMsgDownload);
        _item_1.setMvWatchType(_tmpMvWatchType);
        final int _tmpMvWatchId;
        _tmpMvWatchId = _cursor.getInt(_cursorIndexOfPayTrackMonth);
        _item_1.setMvWatchId(_tmpMvWatchId);
        final int _tmpMsgId;
        _tmpMsgId = _cursor.getInt(_cursorIndexOfPayTrackPrice);
        _item_1.setMsgId(_tmpMsgId);
        final int _tmpMsgPay;
        _tmpMsgPay = _cursor.getInt(_cursorIndexOfPayAlbumPrice);
        _item_1.setMsgPay(_tmpMsgPay);
        final int _tmpTryEnd;
        _tmpTryEnd = _cursor.getInt(_cursorIndexOfPayStatus);
        _item_1.setTryEnd(_tmpTryEnd);
        final String _tmpSosoUrl;
        _tmpSosoUrl = _cursor.getString(_cursorIndexOfSosoUrl);
        _item_1.setSosoUrl(_tmpSosoUrl);
        final String _tmpTrace;
        _tmpTrace = _cursor.getString(_cursorIndexOfDocId);
        _item_1.setTrace(_tmpTrace);
        final int _tmpTryBegin;
        _tmpTryBegin = _cursor.getInt(_cursorIndexOfSongFlag);
        _item_1.setTryBegin(_tmpTryBegin);
        final long _tmpLastModifiedTime;
        _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModified);
        _item_1.setLastModifiedTime(_tmpLastModifiedTime);
        final int _tmpMsgDownload;
        _tmpMsgDownload = _cursor.getInt(_cursorIndexOfGenre);
        _item_1.setMsgDownload(_tmpMsgDownload);
        final String _tmpGenre;
        _tmpGenre = _cursor.getString(_cursorIndexOfTrace);
        _item_1.setGenre(_tmpGenre);
        final String _tmpSongFlag;
        _tmpSongFlag = _cursor.getString(_cursorIndexOfTjReport);
        _item_1.setSongFlag(_tmpSongFlag);
        _item_1.setFilePath(_tmpFilePath);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.a();
    }
  }

  @Override
  public List<Song> searchSongsByName(final String name, final int limit) {
    // LIKE is not plain equality, and any % or _ wildcards come from the caller. 'love%' matches
    // names that start with love, Love or LOVE, because SQLite's LIKE ignores case for ASCII
    // letters by default. Without wildcards, only whole-name matches come back.
    final String _sql = "SELECT * FROM Song WHERE name LIKE ? LIMIT ?";
    final x _statement = x.a(_sql, 2);
    int _argIndex = 1;
    // A null name goes through the one-argument call instead of the text call.
    if (name == null) {
      _statement.a(_argIndex);
    } else {
      _statement.a(_argIndex, name);
    }
    _argIndex = 2;
    // SQLite treats a negative LIMIT as no limit, and 0 returns an empty list. There is no ORDER
    // BY, so which matching rows fill the limit is not fixed.
    _statement.a(_argIndex, limit);
    final Cursor _cursor = this.database.a(_statement);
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
      // Rows are read into a list the same way as in findSongsByKeys. No match gives an empty
      // list.
      final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Song _item;
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_cursorIndexOfKey);
        final long _tmpSongId;
        _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
        final SongType _tmpSongType;
        _tmpSongType = com.tencent.component.song.Song.SongTypeConverter.toSongType(_cursor.getInt(_cursorIndexOfSongType));
        final LocalFileInfo _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfLocalPath) && _cursor.isNull(_cursorIndexOfLocalQuality)) {
          _tmpFilePath = null;
        } else {
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfLocalPath);
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfLocalQuality);
          _tmpFilePath = new LocalFileInfo(_tmp, _tmp_1);
        }
        _item = new Song(_tmpKey, _tmpSongId, _tmpSongType);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final long _tmpLastModified;
        _tmpLastModified = _cursor.getLong(_cursorIndexOfAlbumId);
        _item.setLastModified(_tmpLastModified);
        final String _tmpAlbumMid;
        _tmpAlbumMid = _cursor.getString(_cursorIndexOfAlbumMid);
        _item.setAlbumMid(_tmpAlbumMid);
        final String _tmpAlbumName;
        _tmpAlbumName = _cursor.getString(_cursorIndexOfAlbumName);
        _item.setAlbumName(_tmpAlbumName);
        final String _tmpAlbumDisplayName;
        _tmpAlbumDisplayName = _cursor.getString(_cursorIndexOfAlbumDisplayName);
        _item.setAlbumDisplayName(_tmpAlbumDisplayName);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfSingers);
        _item.setSingers(com.tencent.component.song.Song.SingerConverter.fromJson(_tmp_2));
        final String _tmpAlert;
        _tmpAlert = _cursor.getString(_cursorIndexOfMid);
        _item.setAlert(_tmpAlert);
        final String _tmpMediaMid;
        _tmpMediaMid = _cursor.getString(_cursorIndexOfMediaMid);
        _item.setMediaMid(_tmpMediaMid);
        final String _tmpMid;
        _tmpMid = _cursor.getString(_cursorIndexOfMvid);
        _item.setMid(_tmpMid);
        final long _tmpAlbumId;
        _tmpAlbumId = _cursor.getLong(_cursorIndexOfMvWatchId);
        _item.setAlbumId(_tmpAlbumId);
        final int _tmpActionIcons;
        _tmpActionIcons = _cursor.getInt(_cursorIndexOfMvWatchType);
        _item.setActionIcons(_tmpActionIcons);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfFile);
        _item.setFile(com.tencent.component.song.Song.SongFileConverter.toSongFile(_tmp_3));
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item.setMvid(_tmpDuration);
        final double _tmpVolumeGain;
        _tmpVolumeGain = _cursor.getDouble(_cursorIndexOfVolumeGain);
        _item.setVolumeGain(_tmpVolumeGain);
        final double _tmpVolumeLra;
        _tmpVolumeLra = _cursor.getDouble(_cursorIndexOfVolumePeak);
        _item.setVolumeLra(_tmpVolumeLra);
        final double _tmpVolumePeak;
        _tmpVolumePeak = _cursor.getDouble(_cursorIndexOfVolumeLra);
        _item.setVolumePeak(_tmpVolumePeak);
        final int _tmpPayAlbumPrice;
        _tmpPayAlbumPrice = _cursor.getInt(_cursorIndexOfTryBegin);
        _item.setPayAlbumPrice(_tmpPayAlbumPrice);
        final int _tmpPayDownload;
        _tmpPayDownload = _cursor.getInt(_cursorIndexOfTryEnd);
        _item.setPayDownload(_tmpPayDownload);
        final int _tmpPayPlay;
        _tmpPayPlay = _cursor.getInt(_cursorIndexOfBelongCD);
        _item.setPayPlay(_tmpPayPlay);
        final String _tmpSongSwitch;
        _tmpSongSwitch = _cursor.getString(_cursorIndexOfCdIndex);
        _item.setSongSwitch(_tmpSongSwitch);
        final int _tmpTjReport;
        _tmpTjReport = _cursor.getInt(_cursorIndexOfSongSwitch);
        _item.setTjReport(_tmpTjReport);
        final int _tmpPayStatus;
        _tmpPayStatus = _cursor.getInt(_cursorIndexOfActionIcons);
        _item.setPayStatus(_tmpPayStatus);
        final int _tmpPayTrackMonth;
        _tmpPayTrackMonth = _cursor.getInt(_cursorIndexOfPayPlay);
        _item.setPayTrackMonth(_tmpPayTrackMonth);
        final int _tmpPayTrackPrice;
        _tmpPayTrackPrice = _cursor.getInt(_cursorIndexOfPayDownload);
        _item.setPayTrackPrice(_tmpPayTrackPrice);
        final int _tmpCdIndex;
        _tmpCdIndex = _cursor.getInt(_cursorIndexOfAlert);
        _item.setCdIndex(_tmpCdIndex);
        final int _tmpDuration2;
        _tmpDuration2 = _cursor.getInt(_cursorIndexOfMsgId);
        _item.setDuration(_tmpDuration2);
        final int _tmpBelongCD;
        _tmpBelongCD = _cursor.getInt(_cursorIndexOfMsgPay);
        _item.setBelongCD(_tmpBelongCD);
        final int _tmpMsgFav;
        _tmpMsgFav = _cursor.getInt(_cursorIndexOfMsgShare);
        _item.setMsgFav(_tmpMsgFav);
        final int _tmpMsgShare;
        _tmpMsgShare = _cursor.getInt(_cursorIndexOfMsgFav);
        _item.setMsgShare(_tmpMsgShare);
        final int _tmpMvWatchType;
        _tmpMvWatchType = _cursor.getInt(_cursorIndexOfMsgDownload);
        _item.setMvWatchType(_tmpMvWatchType);
        final int _tmpMvWatchId;
        _tmpMvWatchId = _cursor.getInt(_cursorIndexOfPayTrackMonth);
        _item.setMvWatchId(_tmpMvWatchId);
        final int _tmpMsgId;
        _tmpMsgId = _cursor.getInt(_cursorIndexOfPayTrackPrice);
        _item.setMsgId(_tmpMsgId);
        final int _tmpMsgPay;
        _tmpMsgPay = _cursor.getInt(_cursorIndexOfPayAlbumPrice);
        _item.setMsgPay(_tmpMsgPay);
        final int _tmpTryEnd;
        _tmpTryEnd = _cursor.getInt(_cursorIndexOfPayStatus);
        _item.setTryEnd(_tmpTryEnd);
        final String _tmpSosoUrl;
        _tmpSosoUrl = _cursor.getString(_cursorIndexOfSosoUrl);
        _item.setSosoUrl(_tmpSosoUrl);
        final String _tmpTrace;
        _tmpTrace = _cursor.getString(_cursorIndexOfDocId);
        _item.setTrace(_tmpTrace);
        final int _tmpTryBegin;
        _tmpTryBegin = _cursor.getInt(_cursorIndexOfSongFlag);
        _item.setTryBegin(_tmpTryBegin);
        final long _tmpLastModifiedTime;
        _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModified);
        _item.setLastModifiedTime(_tmpLastModifiedTime);
        final int _tmpMsgDownload;
        _tmpMsgDownload = _cursor.getInt(_cursorIndexOfGenre);
        _item.setMsgDownload(_tmpMsgDownload);
        final String _tmpGenre;
        _tmpGenre = _cursor.getString(_cursorIndexOfTrace);
        _item.setGenre(_tmpGenre);
        final String _tmpSongFlag;
        _tmpSongFlag = _cursor.getString(_cursorIndexOfTjReport);
        _item.setSongFlag(_tmpSongFlag);
        _item.setFilePath(_tmpFilePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.a();
    }
  }

  @Override
  public List<Song> searchSongsByAlbumName(final String albumName) {
    // GROUP BY albumId returns one row for each distinct albumId among the matches. With SELECT *
    // and no aggregate, SQLite takes the other columns from one row of each group, so each Song
    // stands for its album rather than for a chosen track. Rows whose albumId is NULL fall
    // together into one group. The same caller-supplied wildcard and case rules as
    // searchSongsByName apply to albumName.
    final String _sql = "SELECT * FROM Song WHERE albumName LIKE ? GROUP BY albumId";
    final x _statement = x.a(_sql, 1);
    int _argIndex = 1;
    // A null albumName goes through the one-argument call instead of the text call.
    if (albumName == null) {
      _statement.a(_argIndex);
    } else {
      _statement.a(_argIndex, albumName);
    }
    final Cursor _cursor = this.database.a(_statement);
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
      final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Song _item;
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_cursorIndexOfKey);
        final long _tmpSongId;
        _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
        final SongType _tmpSongType;
        _tmpSongType = com.tencent.component.song.Song.SongTypeConverter.toSongType(_cursor.getInt(_cursorIndexOfSongType));
        final LocalFileInfo _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfLocalPath) && _cursor.isNull(_cursorIndexOfLocalQuality)) {
          _tmpFilePath = null;
        } else {
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfLocalPath);
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfLocalQuality);
          _tmpFilePath = new LocalFileInfo(_tmp, _tmp_1);
        }
        _item = new Song(_tmpKey, _tmpSongId, _tmpSongType);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final long _tmpLastModified;
        _tmpLastModified = _cursor.getLong(_cursorIndexOfAlbumId);
        _item.setLastModified(_tmpLastModified);
        final String _tmpAlbumMid;
        _tmpAlbumMid = _cursor.getString(_cursorIndexOfAlbumMid);
        _item.setAlbumMid(_tmpAlbumMid);
        final String _tmpAlbumName;
        _tmpAlbumName = _cursor.getString(_cursorIndexOfAlbumName);
        _item.setAlbumName(_tmpAlbumName);
        final String _tmpAlbumDisplayName;
        _tmpAlbumDisplayName = _cursor.getString(_cursorIndexOfAlbumDisplayName);
        _item.setAlbumDisplayName(_tmpAlbumDisplayName);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfSingers);
        _item.setSingers(com.tencent.component.song.Song.SingerConverter.fromJson(_tmp_2));
        final String _tmpAlert;
        _tmpAlert = _cursor.getString(_cursorIndexOfMid);
        _item.setAlert(_tmpAlert);
        final String _tmpMediaMid;
        _tmpMediaMid = _cursor.getString(_cursorIndexOfMediaMid);
        _item.setMediaMid(_tmpMediaMid);
        final String _tmpMid;
        _tmpMid = _cursor.getString(_cursorIndexOfMvid);
        _item.setMid(_tmpMid);
        final long _tmpAlbumId;
        _tmpAlbumId = _cursor.getLong(_cursorIndexOfMvWatchId);
        _item.setAlbumId(_tmpAlbumId);
        final int _tmpActionIcons;
        _tmpActionIcons = _cursor.getInt(_cursorIndexOfMvWatchType);
        _item.setActionIcons(_tmpActionIcons);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfFile);
        _item.setFile(com.tencent.component.song.Song.SongFileConverter.toSongFile(_tmp_3));
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item.setMvid(_tmpDuration);
        final double _tmpVolumeGain;
        _tmpVolumeGain = _cursor.getDouble(_cursorIndexOfVolumeGain);
        _item.setVolumeGain(_tmpVolumeGain);
        final double _tmpVolumeLra;
        _tmpVolumeLra = _cursor.getDouble(_cursorIndexOfVolumePeak);
        _item.setVolumeLra(_tmpVolumeLra);
        final double _tmpVolumePeak;
        _tmpVolumePeak = _cursor.getDouble(_cursorIndexOfVolumeLra);
        _item.setVolumePeak(_tmpVolumePeak);
        final int _tmpPayAlbumPrice;
        _tmpPayAlbumPrice = _cursor.getInt(_cursorIndexOfTryBegin);
        _item.setPayAlbumPrice(_tmpPayAlbumPrice);
        final int _tmpPayDownload;
        _tmpPayDownload = _cursor.getInt(_cursorIndexOfTryEnd);
        _item.setPayDownload(_tmpPayDownload);
        final int _tmpPayPlay;
        _tmpPayPlay = _cursor.getInt(_cursorIndexOfBelongCD);
        _item.setPayPlay(_tmpPayPlay);
        final String _tmpSongSwitch;
        _tmpSongSwitch = _cursor.getString(_cursorIndexOfCdIndex);
        _item.setSongSwitch(_tmpSongSwitch);
        final int _tmpTjReport;
        _tmpTjReport = _cursor.getInt(_cursorIndexOfSongSwitch);
        _item.setTjReport(_tmpTjReport);
        final int _tmpPayStatus;
        _tmpPayStatus = _cursor.getInt(_cursorIndexOfActionIcons);
        _item.setPayStatus(_tmpPayStatus);
        final int _tmpPayTrackMonth;
        _tmpPayTrackMonth = _cursor.getInt(_cursorIndexOfPayPlay);
        _item.setPayTrackMonth(_tmpPayTrackMonth);
        final int _tmpPayTrackPrice;
        _tmpPayTrackPrice = _cursor.getInt(_cursorIndexOfPayDownload);
        _item.setPayTrackPrice(_tmpPayTrackPrice);
        final int _tmpCdIndex;
        _tmpCdIndex = _cursor.getInt(_cursorIndexOfAlert);
        _item.setCdIndex(_tmpCdIndex);
        final int _tmpDuration2;
        _tmpDuration2 = _cursor.getInt(_cursorIndexOfMsgId);
        _item.setDuration(_tmpDuration2);
        final int _tmpBelongCD;
        _tmpBelongCD = _cursor.getInt(_cursorIndexOfMsgPay);
        _item.setBelongCD(_tmpBelongCD);
        final int _tmpMsgFav;
        _tmpMsgFav = _cursor.getInt(_cursorIndexOfMsgShare);
        _item.setMsgFav(_tmpMsgFav);
        final int _tmpMsgShare;
        _tmpMsgShare = _cursor.getInt(_cursorIndexOfMsgFav);
        _item.setMsgShare(_tmpMsgShare);
        final int _tmpMvWatchType;
        _tmpMvWatchType = _cursor.getInt(_cursorIndexOfMsgDownload);
        _item.setMvWatchType(_tmpMvWatchType);
        final int _tmpMvWatchId;
        _tmpMvWatchId = _cursor.getInt(_cursorIndexOfPayTrackMonth);
        _item.setMvWatchId(_tmpMvWatchId);
        final int _tmpMsgId;
        _tmpMsgId = _cursor.getInt(_cursorIndexOfPayTrackPrice);
        _item.setMsgId(_tmpMsgId);
        final int _tmpMsgPay;
        _tmpMsgPay = _cursor.getInt(_cursorIndexOfPayAlbumPrice);
        _item.setMsgPay(_tmpMsgPay);
        final int _tmpTryEnd;
        _tmpTryEnd = _cursor.getInt(_cursorIndexOfPayStatus);
        _item.setTryEnd(_tmpTryEnd);
        final String _tmpSosoUrl;
        _tmpSosoUrl = _cursor.getString(_cursorIndexOfSosoUrl);
        _item.setSosoUrl(_tmpSosoUrl);
        final String _tmpTrace;
        _tmpTrace = _cursor.getString(_cursorIndexOfDocId);
        _item.setTrace(_tmpTrace);
        final int _tmpTryBegin;
        _tmpTryBegin = _cursor.getInt(_cursorIndexOfSongFlag);
        _item.setTryBegin(_tmpTryBegin);
        final long _tmpLastModifiedTime;
        _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModified);
        _item.setLastModifiedTime(_tmpLastModifiedTime);
        final int _tmpMsgDownload;
        _tmpMsgDownload = _cursor.getInt(_cursorIndexOfGenre);
        _item.setMsgDownload(_tmpMsgDownload);
        final String _tmpGenre;
        _tmpGenre = _cursor.getString(_cursorIndexOfTrace);
        _item.setGenre(_tmpGenre);
        final String _tmpSongFlag;
        _tmpSongFlag = _cursor.getString(_cursorIndexOfTjReport);
        _item.setSongFlag(_tmpSongFlag);
        _item.setFilePath(_tmpFilePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.a();
    }
  }

  @Override
  public List<Song> searchSongsBySingerName(final String singerName) {
    final String _sql = "SELECT * FROM Song WHERE singers LIKE \"'name'=\" + ?";
    final x _statement = x.a(_sql, 1);
    int _argIndex = 1;
    // A null singerName goes through the one-argument call instead of the text call.
    if (singerName == null) {
      _statement.a(_argIndex);
    } else {
      _statement.a(_argIndex, singerName);
    }
    final Cursor _cursor = this.database.a(_statement);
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
      // Rows are read into a list the same way as in findSongsByKeys. No match gives an empty
      // list.
      final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Song _item;
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_cursorIndexOfKey);
        final long _tmpSongId;
        _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
        final SongType _tmpSongType;
        _tmpSongType = com.tencent.component.song.Song.SongTypeConverter.toSongType(_cursor.getInt(_cursorIndexOfSongType));
        final LocalFileInfo _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfLocalPath) && _cursor.isNull(_cursorIndexOfLocalQuality)) {
          _tmpFilePath = null;
        } else {
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfLocalPath);
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfLocalQuality);
          _tmpFilePath = new LocalFileInfo(_tmp, _tmp_1);
        }
        _item = new Song(_tmpKey, _tmpSongId, _tmpSongType);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final long _tmpLastModified;
        _tmpLastModified = _cursor.getLong(_cursorIndexOfAlbumId);
        _item.setLastModified(_tmpLastModified);
        final String _tmpAlbumMid;
        _tmpAlbumMid = _cursor.getString(_cursorIndexOfAlbumMid);
        _item.setAlbumMid(_tmpAlbumMid);
        final String _tmpAlbumName;
        _tmpAlbumName = _cursor.getString(_cursorIndexOfAlbumName);
        _item.setAlbumName(_tmpAlbumName);
        final String _tmpAlbumDisplayName;
        _tmpAlbumDisplayName = _cursor.getString(_cursorIndexOfAlbumDisplayName);
        _item.setAlbumDisplayName(_tmpAlbumDisplayName);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfSingers);
        _item.setSingers(com.tencent.component.song.Song.SingerConverter.fromJson(_tmp_2));
        final String _tmpAlert;
        _tmpAlert = _cursor.getString(_cursorIndexOfMid);
        _item.setAlert(_tmpAlert);
        final String _tmpMediaMid;
        _tmpMediaMid = _cursor.getString(_cursorIndexOfMediaMid);
        _item.setMediaMid(_tmpMediaMid);
        final String _tmpMid;
        _tmpMid = _cursor.getString(_cursorIndexOfMvid);
        _item.setMid(_tmpMid);
        final long _tmpAlbumId;
        _tmpAlbumId = _cursor.getLong(_cursorIndexOfMvWatchId);
        _item.setAlbumId(_tmpAlbumId);
        final int _tmpActionIcons;
        _tmpActionIcons = _cursor.getInt(_cursorIndexOfMvWatchType);
        _item.setActionIcons(_tmpActionIcons);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfFile);
        _item.setFile(com.tencent.component.song.Song.SongFileConverter.toSongFile(_tmp_3));
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item.setMvid(_tmpDuration);
        final double _tmpVolumeGain;
        _tmpVolumeGain = _cursor.getDouble(_cursorIndexOfVolumeGain);
        _item.setVolumeGain(_tmpVolumeGain);
        final double _tmpVolumeLra;
        _tmpVolumeLra = _cursor.getDouble(_cursorIndexOfVolumePeak);
        _item.setVolumeLra(_tmpVolumeLra);
        final double _tmpVolumePeak;
        _tmpVolumePeak = _cursor.getDouble(_cursorIndexOfVolumeLra);
        _item.setVolumePeak(_tmpVolumePeak);
        final int _tmpPayAlbumPrice;
        _tmpPayAlbumPrice = _cursor.getInt(_cursorIndexOfTryBegin);
        _item.setPayAlbumPrice(_tmpPayAlbumPrice);
        final int _tmpPayDownload;
        _tmpPayDownload = _cursor.getInt(_cursorIndexOfTryEnd);
        _item.setPayDownload(_tmpPayDownload);
        final int _tmpPayPlay;
        _tmpPayPlay = _cursor.getInt(_cursorIndexOfBelongCD);
        _item.setPayPlay(_tmpPayPlay);
        final String _tmpSongSwitch;
        _tmpSongSwitch = _cursor.getString(_cursorIndexOfCdIndex);
        _item.setSongSwitch(_tmpSongSwitch);
        final int _tmpTjReport;
        _tmpTjReport = _cursor.getInt(_cursorIndexOfSongSwitch);
        _item.setTjReport(_tmpTjReport);
        final int _tmpPayStatus;
        _tmpPayStatus = _cursor.getInt(_cursorIndexOfActionIcons);
        _item.setPayStatus(_tmpPayStatus);
        final int _tmpPayTrackMonth;
        _tmpPayTrackMonth = _cursor.getInt(_cursorIndexOfPayPlay);
        _item.setPayTrackMonth(_tmpPayTrackMonth);
        final int _tmpPayTrackPrice;
        _tmpPayTrackPrice = _cursor.getInt(_cursorIndexOfPayDownload);
        _item.setPayTrackPrice(_tmpPayTrackPrice);
        final int _tmpCdIndex;
        _tmpCdIndex = _cursor.getInt(_cursorIndexOfAlert);
        _item.setCdIndex(_tmpCdIndex);
        final int _tmpDuration2;
        _tmpDuration2 = _cursor.getInt(_cursorIndexOfMsgId);
        _item.setDuration(_tmpDuration2);
        final int _tmpBelongCD;
        _tmpBelongCD = _cursor.getInt(_cursorIndexOfMsgPay);
        _item.setBelongCD(_tmpBelongCD);
        final int _tmpMsgFav;
        _tmpMsgFav = _cursor.getInt(_cursorIndexOfMsgShare);
        _item.setMsgFav(_tmpMsgFav);
        final int _tmpMsgShare;
        _tmpMsgShare = _cursor.getInt(_cursorIndexOfMsgFav);
        _item.setMsgShare(_tmpMsgShare);
        final int _tmpMvWatchType;
        _tmpMvWatchType = _cursor.getInt(_cursorIndexOfMsgDownload);
        _item.setMvWatchType(_tmpMvWatchType);
        final int _tmpMvWatchId;
        _tmpMvWatchId = _cursor.getInt(_cursorIndexOfPayTrackMonth);
        _item.setMvWatchId(_tmpMvWatchId);
        final int _tmpMsgId;
        _tmpMsgId = _cursor.getInt(_cursorIndexOfPayTrackPrice);
        _item.setMsgId(_tmpMsgId);
        final int _tmpMsgPay;
        _tmpMsgPay = _cursor.getInt(_cursorIndexOfPayAlbumPrice);
        _item.setMsgPay(_tmpMsgPay);
        final int _tmpTryEnd;
        _tmpTryEnd = _cursor.getInt(_cursorIndexOfPayStatus);
        _item.setTryEnd(_tmpTryEnd);
        final String _tmpSosoUrl;
        _tmpSosoUrl = _cursor.getString(_cursorIndexOfSosoUrl);
        _item.setSosoUrl(_tmpSosoUrl);
        final String _tmpTrace;
        _tmpTrace = _cursor.getString(_cursorIndexOfDocId);
        _item.setTrace(_tmpTrace);
        final int _tmpTryBegin;
        _tmpTryBegin = _cursor.getInt(_cursorIndexOfSongFlag);
        _item.setTryBegin(_tmpTryBegin);
        final long _tmpLastModifiedTime;
        _tmpLastModifiedTime = _cursor.getLong(_cursorIndexOfLastModified);
        _item.setLastModifiedTime(_tmpLastModifiedTime);
        final int _tmpMsgDownload;
        _tmpMsgDownload = _cursor.getInt(_cursorIndexOfGenre);
        _item.setMsgDownload(_tmpMsgDownload);
        final String _tmpGenre;
        _tmpGenre = _cursor.getString(_cursorIndexOfTrace);
        _item.setGenre(_tmpGenre);
        final String _tmpSongFlag;
        _tmpSongFlag = _cursor.getString(_cursorIndexOfTjReport);
        _item.setSongFlag(_tmpSongFlag);
        _item.setFilePath(_tmpFilePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.a();
    }
  }

  @Override
  public int count() {
    // count(*) with no GROUP BY always yields exactly one row, and that row holds 0 for an empty
    // table.
    final String _sql = "SELECT count(*) FROM song";
    final x _statement = x.a(_sql, 0);
    final Cursor _cursor = this.database.a(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // The count is read by position because the result has one unnamed column.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.a();
    }
  }
}
