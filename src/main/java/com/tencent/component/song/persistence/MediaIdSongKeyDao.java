/*
 * Stores and reads pairs of a media id and a song key in the MediaIdSongKey table. The constructor
 * builds three adapters that hold the insert, delete and update SQL and bind each pair's two
 * longs. Every write method opens a transaction on the shared database, runs one adapter or the
 * inherited upsert logic, and marks success only if nothing threw, so the endTransaction in
 * finally either commits or rolls back. The two query methods read without a transaction and build
 * one MediaIdSongKey per row.
 */
package com.tencent.component.song.persistence;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.component.song.definition.MediaIdSongKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Room DAO implementation for MediaIdSongKey, in the form Room 2.2.5 generates.
 */
@SuppressWarnings("unchecked")
public final class MediaIdSongKeyDao extends MediaSongDao {
    /**
     * This is the same database handed to the superclass, and every transaction and query here
     * goes through it. A write called while the caller already holds a transaction nests inside
     * it, and the outer transaction decides the outcome.
     */
    private final RoomDatabase __db;

    /**
     * It is compiled with INSERT OR IGNORE, so a pair that would break a table constraint is
     * skipped rather than raising an error.
     */
    private final EntityInsertionAdapter __insertionAdapter;

    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    /**
     * The SET and WHERE halves are bound from the same entity. A stored pair can only be rewritten
     * with its own values, and the row count returned shows whether that pair exists.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public MediaIdSongKeyDao(final SongDatabase __db) {
        super(__db);
        this.__db = __db;
        this.__insertionAdapter = new EntityInsertionAdapter<MediaIdSongKey>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `MediaIdSongKey`(`songKey`,`mediaId`) VALUES (?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final MediaIdSongKey value) {
                // Bind positions follow the column list in the INSERT: songKey first, mediaId
                // second. Swapping them would store each pair reversed, with no error.
                stmt.bindLong(1, value.getSongKey());
                stmt.bindLong(2, value.getMediaId());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<MediaIdSongKey>(__db) {
            @Override
            public String createQuery() {
                // A row is removed only when both columns match. A pair that is not in the table
                // deletes nothing.
                return "DELETE FROM `MediaIdSongKey` WHERE `songKey` = ? AND `mediaId` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final MediaIdSongKey value) {
                stmt.bindLong(1, value.getSongKey());
                stmt.bindLong(2, value.getMediaId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<MediaIdSongKey>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR IGNORE `MediaIdSongKey` SET `songKey` = ?,`mediaId` = ? WHERE `songKey` = ? AND `mediaId` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final MediaIdSongKey value) {
                // Positions 1–2 fill the SET list and 3–4 the WHERE clause, both in the same
                // songKey-then-mediaId order as the SQL.
                stmt.bindLong(1, value.getSongKey());
                stmt.bindLong(2, value.getMediaId());
                stmt.bindLong(3, value.getSongKey());
                stmt.bindLong(4, value.getMediaId());
            }
        };
    }

    @Override
    public long insert(final MediaIdSongKey value) {
        __db.beginTransaction();
        try {
            // Returns the new row id, or -1 when OR IGNORE skipped the pair.
            long _result = __insertionAdapter.insertAndReturnId(value);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long[] insertBulk(final Collection<MediaIdSongKey> values) {
        __db.beginTransaction();
        try {
            // There is one id per value, in the collection's iteration order, with -1 for each
            // skipped pair. The whole batch commits or rolls back together.
            long[] _result = __insertionAdapter.insertAndReturnIdsArray(values);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final MediaIdSongKey value) {
        __db.beginTransaction();
        try {
            // handle returns the number of rows changed. That is 1 when the pair was found and 0
            // when it was absent or the update was ignored.
            int _result = updateAdapter.handle(value);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateBulk(final Collection<MediaIdSongKey> values) {
        __db.beginTransaction();
        try {
            // The per-item counts are dropped, so the caller is not told about pairs that were not
            // found.
            updateAdapter.handleMultiple(values);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final MediaIdSongKey value) {
        __db.beginTransaction();
        try {
            // Deleting an absent pair affects zero rows and is not an error.
            deletionAdapter.handle(value);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteBulk(final Collection<MediaIdSongKey> values) {
        __db.beginTransaction();
        try {
            deletionAdapter.handleMultiple(values);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public MediaIdSongKey upsert(final MediaIdSongKey value) {
        __db.beginTransaction();
        try {
            // The inherited upsert runs inside this transaction, so every statement it issues
            // commits or rolls back as one unit.
            MediaIdSongKey _result = super.upsert(value);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void upsertBulk(final Collection<MediaIdSongKey> values) {
        __db.beginTransaction();
        try {
            super.upsertBulk(values);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<MediaIdSongKey> queryByMediaId(final long mediaId) {
        // The query object comes from a shared pool. The release in finally returns it even if
        // reading a row throws.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM MediaIdSongKey WHERE mediaId=?", 1);
        _statement.bindLong(1, mediaId);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if either column is missing.
            final int _cursorIndexOfSongKey = _cursor.getColumnIndexOrThrow("songKey");
            final int _cursorIndexOfMediaId = _cursor.getColumnIndexOrThrow("mediaId");
            // getCount only sizes the list. A mediaId with no rows gives an empty list, not null.
            final List<MediaIdSongKey> _result = new ArrayList<MediaIdSongKey>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // The constructor takes songKey first, then mediaId, the same order every bind in
                // this class uses.
                _result.add(new MediaIdSongKey(_cursor.getLong(_cursorIndexOfSongKey), _cursor.getLong(_cursorIndexOfMediaId)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MediaIdSongKey> queryBySongKey(final long songKey) {
        // This uses the same mapping as queryByMediaId but filters on songKey, returning every
        // pair that holds this key.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM MediaIdSongKey WHERE songKey=?", 1);
        _statement.bindLong(1, songKey);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfSongKey = _cursor.getColumnIndexOrThrow("songKey");
            final int _cursorIndexOfMediaId = _cursor.getColumnIndexOrThrow("mediaId");
            final List<MediaIdSongKey> _result = new ArrayList<MediaIdSongKey>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new MediaIdSongKey(_cursor.getLong(_cursorIndexOfSongKey), _cursor.getLong(_cursorIndexOfMediaId)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void upsert(final long mediaId, final long[] keys) {
        __db.beginTransaction();
        try {
            // The inherited upsert for one media id and an array of keys runs inside this
            // transaction, so a failure part way leaves the table as it was before the call.
            super.upsert(mediaId, keys);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
