/*
 * Room data-access implementation that stores User rows in the `User` table and reads one back.
 * The constructor builds each statement adapter once; each holds its SQL and binds User fields to
 * placeholders: an INSERT OR IGNORE, a DELETE keyed on `uin`, an UPDATE OR IGNORE keyed on `uin`,
 * and a shared DELETE-all statement. Every write method wraps its work in a transaction that
 * commits only if setTransactionSuccessful runs, so an exception rolls the whole call back.
 * queryTop maps the first row of a SELECT back to a User, reversing the int converters used when
 * binding.
 */
package com.tencent.qqmusic.framework.module.interfaces.login.persistence;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.qqmusic.framework.module.interfaces.login.user.GenderConverter;
import com.tencent.qqmusic.framework.module.interfaces.login.user.LoginType;
import com.tencent.qqmusic.framework.module.interfaces.login.user.LoginTypeConverter;
import com.tencent.qqmusic.framework.module.interfaces.login.user.User;

import java.util.Collection;

public final class UserDaoImpl extends UserDao {
  private final RoomDatabase __db;

  /**
   * Used by insert and insertBulk; binds all 17 columns in the order named by its INSERT column
   * list.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUser;

  /**
   * Deletes by `uin` alone, so no other field of the passed User affects which row goes.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUser;

  /**
   * Rewrites every column of the row whose `uin` matches the passed User.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUser;

  /**
   * One DELETE-all statement reused across clear calls through acquire and release instead of
   * being rebuilt each time.
   */
  private final SharedSQLiteStatement __clearAllStatement;

  public UserDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes SQLite skip a row that breaks a constraint instead of failing, leaving
        // any existing row unchanged.
        return "INSERT OR IGNORE INTO `User`(`wxOpendId`,`wxMusicId`,`wxUnionId`,`wxRefreshToken`,`musicKey`,`encryptUin`,`name`,`avatar`,`personality`,`gender`,`birth`,`vip_flag`,`vip_level`,`vip_start_time`,`vip_end_time`,`uin`,`type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Placeholder numbers follow the column list above; each nullable string goes to bindNull
        // when absent, so a missing field is stored as SQL NULL.
        if (value.getWxOpendId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getWxOpendId());
        }
        if (value.getWxMusicId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWxMusicId());
        }
        if (value.getWxUnionId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWxUnionId());
        }
        if (value.getWxRefreshToken() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getWxRefreshToken());
        }
        if (value.getMusicKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMusicKey());
        }
        if (value.getEncryptUin() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEncryptUin());
        }
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAvatar());
        }
        if (value.getPersonality() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPersonality());
        }
        // Gender and login type are stored as integers through their converters; queryTop turns
        // them back with toGender and toLoginType.
        stmt.bindLong(10, GenderConverter.toInt(value.getGender()));
        // Birth and the two VIP numbers are bound directly with no null branch.
        stmt.bindLong(11, value.getBirth());
        stmt.bindLong(12, value.getVip_flag());
        stmt.bindLong(13, value.getVip_level());
        if (value.getVip_start_time() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getVip_start_time());
        }
        if (value.getVip_end_time() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getVip_end_time());
        }
        if (value.getUin() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUin());
        }
        stmt.bindLong(17, LoginTypeConverter.toInt(value.getType()));
      }
    };
    this.__deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // A null uin binds NULL, and `uin` = NULL is never true in SQL, so such an entity deletes
        // nothing.
        if (value.getUin() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUin());
        }
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `User` WHERE `uin` = ?";
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Positions 1 to 17 mirror the SET list exactly as the insert adapter binds them; position
        // 18 is the WHERE key.
        if (value.getWxOpendId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getWxOpendId());
        }
        if (value.getWxMusicId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWxMusicId());
        }
        if (value.getWxUnionId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWxUnionId());
        }
        if (value.getWxRefreshToken() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getWxRefreshToken());
        }
        if (value.getMusicKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMusicKey());
        }
        if (value.getEncryptUin() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEncryptUin());
        }
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAvatar());
        }
        if (value.getPersonality() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPersonality());
        }
        stmt.bindLong(10, GenderConverter.toInt(value.getGender()));
        stmt.bindLong(11, value.getBirth());
        stmt.bindLong(12, value.getVip_flag());
        stmt.bindLong(13, value.getVip_level());
        if (value.getVip_start_time() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getVip_start_time());
        }
        if (value.getVip_end_time() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getVip_end_time());
        }
        if (value.getUin() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUin());
        }
        stmt.bindLong(17, LoginTypeConverter.toInt(value.getType()));
        // The uin is bound again for the WHERE clause: for a User with uin "123", placeholders 16
        // and 18 both get "123", so the matched row keeps its uin while every other column is
        // overwritten.
        if (value.getUin() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getUin());
        }
      }

      @Override
      public String createQuery() {
        // OR IGNORE skips a row whose new values would break a constraint rather than aborting the
        // statement.
        return "UPDATE OR IGNORE `User` SET `wxOpendId` = ?,`wxMusicId` = ?,`wxUnionId` = ?,`wxRefreshToken` = ?,`musicKey` = ?,`encryptUin` = ?,`name` = ?,`avatar` = ?,`personality` = ?,`gender` = ?,`birth` = ?,`vip_flag` = ?,`vip_level` = ?,`vip_start_time` = ?,`vip_end_time` = ?,`uin` = ?,`type` = ? WHERE `uin` = ?";
      }
    };
    this.__clearAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM User";
        return _query;
      }
    };
  }

  @Override
  public long insert(User user) {
    // The insert commits only if insertAndReturnId returns; if it throws, endTransaction runs
    // without the success mark and rolls back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfUser.insertAndReturnId(user);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertBulk(Collection<User> objects) {
    __db.beginTransaction();
    try {
      // All inserts share one transaction, so a failure partway rolls back the earlier rows; ids
      // come back one per element in the collection's iteration order.
      long[] _result = __insertionAdapterOfUser.insertAndReturnIdsArray(objects);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(User entity) {
    __db.beginTransaction();
    try {
      // The adapter reports how many rows it removed, but delete drops that count.
      __deletionAdapterOfUser.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBulk(Collection<User> entities) {
    __db.beginTransaction();
    try {
      // Every entity is deleted inside the same transaction, so the batch commits or rolls back as
      // a whole.
      __deletionAdapterOfUser.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(User entity) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the rows changed, for example 1 when the one row with this uin is rewritten
      // and 0 when none matches or OR IGNORE skipped it, so callers can tell an update from a
      // miss.
      _total += __updateAdapterOfUser.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateBulk(Collection<User> entities) {
    __db.beginTransaction();
    try {
      // Unlike update, the bulk form returns no count, so misses are not visible to the caller.
      __updateAdapterOfUser.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public User upsert(User user) {
    __db.beginTransaction();
    try {
      // Wrapping the base-class call here makes whatever statements it issues commit or roll back
      // together.
      User __result = super.upsert(user);
      __db.setTransactionSuccessful();
      return __result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertBulk(Collection<User> users) {
    __db.beginTransaction();
    try {
      // As with upsert, the whole batch from the base class runs in a single transaction.
      super.upsertBulk(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = __clearAllStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __clearAllStatement.release(_stmt);
    }
  }

  @Override
  public User queryTop() {
    // LIMIT 1 with no ORDER BY returns whichever row SQLite yields first, so the result is only
    // well defined when the table holds at most one user.
    final String _sql = "SELECT * FROM User LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are resolved before moving the cursor, so a renamed or missing column
      // throws even when the table is empty.
      final int _cursorIndexOfWxOpendId = _cursor.getColumnIndexOrThrow("wxOpendId");
      final int _cursorIndexOfWxMusicId = _cursor.getColumnIndexOrThrow("wxMusicId");
      final int _cursorIndexOfWxUnionId = _cursor.getColumnIndexOrThrow("wxUnionId");
      final int _cursorIndexOfWxRefreshToken = _cursor.getColumnIndexOrThrow("wxRefreshToken");
      final int _cursorIndexOfMusicKey = _cursor.getColumnIndexOrThrow("musicKey");
      final int _cursorIndexOfEncryptUin = _cursor.getColumnIndexOrThrow("encryptUin");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfPersonality = _cursor.getColumnIndexOrThrow("personality");
      final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
      final int _cursorIndexOfBirth = _cursor.getColumnIndexOrThrow("birth");
      final int _cursorIndexOfVipFlag = _cursor.getColumnIndexOrThrow("vip_flag");
      final int _cursorIndexOfVipLevel = _cursor.getColumnIndexOrThrow("vip_level");
      final int _cursorIndexOfVipStartTime = _cursor.getColumnIndexOrThrow("vip_start_time");
      final int _cursorIndexOfVipEndTime = _cursor.getColumnIndexOrThrow("vip_end_time");
      final int _cursorIndexOfUin = _cursor.getColumnIndexOrThrow("uin");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final User _result;
      // An empty table leaves the cursor unable to move, and the method returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpUin;
        _tmpUin = _cursor.getString(_cursorIndexOfUin);
        final LoginType _tmpType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfType);
        _tmpType = LoginTypeConverter.toLoginType(_tmp);
        // uin and type go through the constructor; all other columns are applied with setters
        // afterwards.
        _result = new User(_tmpUin,_tmpType);
        _result.setAvatar(_cursor.getString(_cursorIndexOfAvatar));
        _result.setEncryptUin(_cursor.getString(_cursorIndexOfEncryptUin));
        _result.setMusicKey(_cursor.getString(_cursorIndexOfMusicKey));
        _result.setWxMusicId(_cursor.getString(_cursorIndexOfWxMusicId));
        _result.setWxOpendId(_cursor.getString(_cursorIndexOfWxOpendId));
        _result.setWxRefreshToken(_cursor.getString(_cursorIndexOfWxRefreshToken));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setPersonality(_cursor.getString(_cursorIndexOfPersonality));
        _result.setWxUnionId(_cursor.getString(_cursorIndexOfWxUnionId));
        // The stored integers are converted back through the same converters the adapters used
        // when binding.
        _result.setGender(GenderConverter.toGender(_cursor.getInt(_cursorIndexOfGender)));
        _result.setBirth(_cursor.getLong(_cursorIndexOfBirth));
        _result.setVip_flag(_cursor.getInt(_cursorIndexOfVipFlag));
        _result.setVip_level(_cursor.getInt(_cursorIndexOfVipLevel));
        _result.setVip_end_time(_cursor.getString(_cursorIndexOfVipEndTime));
        _result.setVip_start_time(_cursor.getString(_cursorIndexOfVipStartTime));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and pooled query are freed in finally, including when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
