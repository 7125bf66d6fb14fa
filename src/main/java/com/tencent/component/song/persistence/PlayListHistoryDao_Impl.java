/*
 * Keeps each user's history of played lists in the PlayListHistory table, where a row is keyed by
 * userId, uri and the params bytes. The constructor compiles the insert, delete and update
 * adapters plus a shared delete-by-user statement against one database. The write methods each run
 * in a transaction that commits only if the body returns normally. The two queryByTimeDesc methods
 * return a user's rows newest playTime first, one of them capped by a limit. The inherited upsert
 * methods run inside this class's transactions.
 */
package com.tencent.component.song.persistence;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PlayListHistoryDao_Impl extends PlayListHistoryDao {

    /**
     * Every adapter, statement and query in this class uses this one database, so all of them
     * share its transaction state.
     */
    private final RoomDatabase __db;
    /**
     * The adapter is compiled with INSERT OR IGNORE. A list already in the history keeps its
     * stored title, size, pic, playTime and authorName when inserted again.
     */
    private final EntityInsertionAdapter __insertionAdapter;
    /**
     * This adapter matches rows on the three key columns only.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    /**
     * This adapter rewrites all eight columns of the row found by the key.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * The statement is compiled once and handed out by acquire(). Each use must release() it so
     * the next caller can reuse it.
     */
    private final SharedSQLiteStatement deleteByUserIdStatement;

    @Override
    public long[] insertBulk(final Collection<PlayListHistory> $value$) {
        __db.beginTransaction();
        try {
            // The ids follow the collection's iteration order, with -1 for each row skipped
            // because its key already exists. The batch commits or rolls back as a whole.
            long[] _result = __insertionAdapter.insertAndReturnIdsArray($value$);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    public void delete(final PlayListHistory $value$) {
        __db.beginTransaction();
        try {
            // Only userId, uri and params are bound. params is a blob, so a row is deleted only
            // when its stored bytes equal the entity's bytes exactly.
            deletionAdapter.handle($value$);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteBulk(final Collection<PlayListHistory> $value$) {
        __db.beginTransaction();
        try {
            // All deletes in the batch commit together, and deleting a row that is not stored is
            // not an error.
            deletionAdapter.handleMultiple($value$);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    public int update(final PlayListHistory $value$) {
        // The total starts at zero and adds the count from handle, which is 1 when the key was
        // found and 0 when it was missing or ignored.
        int _total = 0;
        __db.beginTransaction();
        try {
            _total += updateAdapter.handle($value$);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateBulk(final Collection<PlayListHistory> $value$) {
        __db.beginTransaction();
        try {
            // The per-row counts are discarded, so rows whose key is absent are skipped without
            // notice.
            updateAdapter.handleMultiple($value$);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public PlayListHistory upsert(final PlayListHistory $value$) {
        __db.beginTransaction();
        try {
            // The inherited upsert runs inside this transaction, so any reads and writes it makes
            // commit or roll back together.
            PlayListHistory _result = super.upsert($value$);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void upsertBulk(final Collection<PlayListHistory> $value$) {
        __db.beginTransaction();
        try {
            // The transaction makes the inherited batch upsert atomic: a failure part way leaves
            // the history as it was.
            super.upsertBulk($value$);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    public PlayListHistoryDao_Impl(final SongDatabase __db) {
        super(__db);
        this.__db = __db;
        this.__insertionAdapter = new EntityInsertionAdapter<PlayListHistory>(__db) {
            @Override
            public String createQuery() {
                // The column list order fixes the bind positions 1–8 below, so adding or
                // reordering a column means changing the SQL and bind together.
                return "INSERT OR IGNORE INTO `PlayListHistory`(`userId`,`uri`,`params`,`title`,`size`,`pic`,`playTime`,`authorName`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final PlayListHistory value) {
                // A null text field binds NULL. A NULL key column can never match "= ?" in the
                // delete or update SQL, so such a row cannot be reached by those adapters.
                if (value.getUserId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUserId());
                }
                if (value.getUri() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUri());
                }
                if (value.getParams() == null) {
                    stmt.bindNull(3);
                } else {
                    // params is stored as a blob, and its bytes are part of the primary key.
                    stmt.bindBlob(3, value.getParams());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTitle());
                }
                // size and playTime are bound as integers, while the other six columns are bound
                // with null checks.
                stmt.bindLong(5, value.getSize());
                if (value.getPic() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPic());
                }
                stmt.bindLong(7, value.getPlayTime());
                if (value.getAuthorName() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getAuthorName());
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<PlayListHistory>(__db) {
            @Override
            public String createQuery() {
                // In SQLite, "=" on a blob compares the bytes, so the same uri with different
                // params is a separate row.
                return "DELETE FROM `PlayListHistory` WHERE `userId` = ? AND `uri` = ? AND `params` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final PlayListHistory value) {
                if (value.getUserId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUserId());
                }
                if (value.getUri() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUri());
                }
                if (value.getParams() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindBlob(3, value.getParams());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<PlayListHistory>(__db) {
            @Override
            public String createQuery() {
                // Positions 1–8 are the new values and 9–11 repeat the key for WHERE. Both come
                // from the same entity, so an update changes title, size, pic, playTime and
                // authorName but never moves a row to a different key.
                return "UPDATE OR IGNORE `PlayListHistory` SET `userId` = ?,`uri` = ?,`params` = ?,`title` = ?,`size` = ?,`pic` = ?,`playTime` = ?,`authorName` = ? WHERE `userId` = ? AND `uri` = ? AND `params` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final PlayListHistory value) {
                if (value.getUserId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUserId());
                }
                if (value.getUri() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUri());
                }
                if (value.getParams() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindBlob(3, value.getParams());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTitle());
                }
                stmt.bindLong(5, value.getSize());
                if (value.getPic() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPic());
                }
                stmt.bindLong(7, value.getPlayTime());
                if (value.getAuthorName() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getAuthorName());
                }
                // These key binds for the WHERE clause must use the same values as positions 1–3,
                // or the update would look for a different row.
                if (value.getUserId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getUserId());
                }
                if (value.getUri() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getUri());
                }
                if (value.getParams() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindBlob(11, value.getParams());
                }
            }
        };
        this.deleteByUserIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no other condition, so every history row of the user is removed,
                // whatever its uri or params.
                String _query = "DELETE FROM PlayListHistory WHERE userId = ?";
                return _query;
            }
        };
    }

    @Override
    public long insert(final PlayListHistory history) {
        __db.beginTransaction();
        try {
            // Returns the new row id, or -1 when a row with the same userId, uri and params
            // already exists. In that case the stored playTime is not refreshed, so only update or
            // upsert can move an existing list to the top of the history.
            long _result = this.__insertionAdapter.insertAndReturnId(history);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clearAll(final String userId) {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back to the pool even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteByUserIdStatement.acquire();
        __db.beginTransaction();
        try {
            // A null userId binds NULL, which no row can equal, so nothing is deleted.
            if (userId == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, userId);
            }
            // The number of deleted rows is dropped, so the caller is not told whether the user
            // had any history.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            deleteByUserIdStatement.release(_stmt);
        }
    }

    @Override
    public List<PlayListHistory> queryByTimeDesc(final String userId, final int limit) {
        // The two placeholders are userId at 1 and limit at 2. A limit of 3 returns the three rows
        // with the largest playTime, 0 returns none, and in SQLite a negative limit means no upper
        // bound.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PlayListHistory WHERE userId = ? ORDER BY PlayListHistory.playTime DESC LIMIT ?", 2);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        // The int limit is widened to a long for the bind.
        _statement.bindLong(_argIndex, limit);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
            final int _cursorIndexOfParams = _cursor.getColumnIndexOrThrow("params");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfPic = _cursor.getColumnIndexOrThrow("pic");
            final int _cursorIndexOfPlayTime = _cursor.getColumnIndexOrThrow("playTime");
            final int _cursorIndexOfAuthorName = _cursor.getColumnIndexOrThrow("authorName");
            // Column indexes are resolved by name once, before the loop. getCount only sets the
            // list's starting capacity.
            final List<PlayListHistory> _result = new ArrayList<PlayListHistory>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final String _tmpUri;
                _tmpUri = _cursor.getString(_cursorIndexOfUri);
                final byte[] _tmpParams;
                // params comes back as a byte array read with getBlob, matching how it was bound.
                _tmpParams = _cursor.getBlob(_cursorIndexOfParams);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final int _tmpSize;
                _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                final String _tmpPic;
                _tmpPic = _cursor.getString(_cursorIndexOfPic);
                final long _tmpPlayTime;
                _tmpPlayTime = _cursor.getLong(_cursorIndexOfPlayTime);
                final String _tmpAuthorName;
                _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
                final PlayListHistory _item;
                // The constructor arguments follow the entity's field order: userId, uri, params,
                // title, size, pic, playTime, authorName.
                _item = new PlayListHistory(_tmpUserId,_tmpUri,_tmpParams,_tmpTitle,_tmpSize,_tmpPic,_tmpPlayTime,_tmpAuthorName);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PlayListHistory> queryByTimeDesc(final String userId) {
        // This is the same query without LIMIT, returning every history row of the user. Rows with
        // equal playTime have no defined order between them.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PlayListHistory WHERE userId = ? ORDER BY PlayListHistory.playTime DESC", 1);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        // A null userId was bound as NULL above, so the cursor is empty and an empty list is
        // returned.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
            final int _cursorIndexOfParams = _cursor.getColumnIndexOrThrow("params");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfPic = _cursor.getColumnIndexOrThrow("pic");
            final int _cursorIndexOfPlayTime = _cursor.getColumnIndexOrThrow("playTime");
            final int _cursorIndexOfAuthorName = _cursor.getColumnIndexOrThrow("authorName");
            final List<PlayListHistory> _result = new ArrayList<PlayListHistory>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final String _tmpUri;
                _tmpUri = _cursor.getString(_cursorIndexOfUri);
                final byte[] _tmpParams;
                _tmpParams = _cursor.getBlob(_cursorIndexOfParams);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final int _tmpSize;
                _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                final String _tmpPic;
                _tmpPic = _cursor.getString(_cursorIndexOfPic);
                final long _tmpPlayTime;
                _tmpPlayTime = _cursor.getLong(_cursorIndexOfPlayTime);
                final String _tmpAuthorName;
                _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
                final PlayListHistory _item;
                _item = new PlayListHistory(_tmpUserId,_tmpUri,_tmpParams,_tmpTitle,_tmpSize,_tmpPic,_tmpPlayTime,_tmpAuthorName);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
