/*
 * Keeps the links between media ids and tag ids in the MediaIdTagId table. Insert, delete and
 * update adapters are compiled in the constructor against one shared database. Each write method
 * wraps its adapter call, or the inherited upsert, in a transaction that is marked successful only
 * after the work returns. The finally block then commits or, after an exception, rolls back.
 * Lookups by media id or by tag id run without a transaction and map every row to a MediaIdTagId.
 */
package com.tencent.component.song.persistence;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.component.song.definition.MediaIdTagId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Room DAO implementation for MediaIdTagId, in the form Room 2.2.5 generates.
 */
@SuppressWarnings("unchecked")
public final class MediaIdTagIdDao extends MediaTagDao {
    /**
     * All writes and reads share this database, so these transactions nest inside any transaction
     * the caller already has open.
     */
    private final RoomDatabase __db;

    /**
     * The adapter uses INSERT OR IGNORE, so a pair that violates a table constraint is dropped
     * without an exception.
     */
    private final EntityInsertionAdapter __insertionAdapter;

    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    /**
     * WHERE is bound from the same entity as SET, so an update never moves a row to a different
     * pair. It only reports, through its count, whether the pair is stored.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public MediaIdTagIdDao(final SongDatabase __db) {
        super(__db);
        this.__db = __db;
        this.__insertionAdapter = new EntityInsertionAdapter<MediaIdTagId>(__db) {
            @Override
            public String createQuery() {
                // The column order here is tagId, then mediaId. The bind below and the
                // MediaIdTagId constructor calls in the queries use that same order.
                return "INSERT OR IGNORE INTO `MediaIdTagId`(`tagId`,`mediaId`) VALUES (?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final MediaIdTagId value) {
                stmt.bindLong(1, value.getTagId());
                stmt.bindLong(2, value.getMediaId());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<MediaIdTagId>(__db) {
            @Override
            public String createQuery() {
                // Both columns must match for a row to be deleted, so a partial match on one id
                // leaves the row in place.
                return "DELETE FROM `MediaIdTagId` WHERE `tagId` = ? AND `mediaId` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final MediaIdTagId value) {
                stmt.bindLong(1, value.getTagId());
                stmt.bindLong(2, value.getMediaId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<MediaIdTagId>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR IGNORE `MediaIdTagId` SET `tagId` = ?,`mediaId` = ? WHERE `tagId` = ? AND `mediaId` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final MediaIdTagId value) {
                // Positions 1–2 are the new values and 3–4 select the row to change.
                stmt.bindLong(1, value.getTagId());
                stmt.bindLong(2, value.getMediaId());
                stmt.bindLong(3, value.getTagId());
                stmt.bindLong(4, value.getMediaId());
            }
        };
    }

    @Override
    public long insert(final MediaIdTagId value) {
        __db.beginTransaction();
        try {
            // Gives the new row id, or -1 if the insert was ignored.
            long _result = __insertionAdapter.insertAndReturnId(value);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long[] insertBulk(final Collection<MediaIdTagId> values) {
        __db.beginTransaction();
        try {
            // The ids line up with the collection's iteration order, with -1 wherever a pair was
            // skipped. The batch is atomic.
            long[] _result = __insertionAdapter.insertAndReturnIdsArray(values);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final MediaIdTagId value) {
        __db.beginTransaction();
        try {
            // The count is 1 for a stored pair and 0 for a missing or ignored one.
            int _result = updateAdapter.handle(value);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateBulk(final Collection<MediaIdTagId> values) {
        __db.beginTransaction();
        try {
            // Individual counts are discarded. Pairs that are not found are skipped while the rest
            // still commit.
            updateAdapter.handleMultiple(values);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final MediaIdTagId value) {
        __db.beginTransaction();
        try {
            // Removing a pair that is not stored changes nothing and throws nothing.
            deletionAdapter.handle(value);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteBulk(final Collection<MediaIdTagId> values) {
        __db.beginTransaction();
        try {
            deletionAdapter.handleMultiple(values);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public MediaIdTagId upsert(final MediaIdTagId value) {
        __db.beginTransaction();
        try {
            // The transaction groups whatever the inherited upsert does into one atomic step.
            MediaIdTagId _result = super.upsert(value);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void upsertBulk(final Collection<MediaIdTagId> values) {
        __db.beginTransaction();
        try {
            super.upsertBulk(values);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<MediaIdTagId> queryByMediaId(final long mediaId) {
        // The single placeholder is bound at position 1 and the query object is released in
        // finally with the cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM MediaIdTagId WHERE mediaId=?", 1);
        _statement.bindLong(1, mediaId);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Both indexes are resolved once per query, and a missing column throws
            // IllegalArgumentException before any row is read.
            final int _cursorIndexOfTagId = _cursor.getColumnIndexOrThrow("tagId");
            final int _cursorIndexOfMediaId = _cursor.getColumnIndexOrThrow("mediaId");
            final List<MediaIdTagId> _result = new ArrayList<MediaIdTagId>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Each row gives one MediaIdTagId. With no matching rows the loop never runs and
                // the empty list is returned.
                _result.add(new MediaIdTagId(_cursor.getLong(_cursorIndexOfTagId), _cursor.getLong(_cursorIndexOfMediaId)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MediaIdTagId> queryByTagId(final long tagId) {
        // This mirrors queryByMediaId but filters on tagId, listing every media id linked to one
        // tag.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM MediaIdTagId WHERE tagId=?", 1);
        _statement.bindLong(1, tagId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfTagId = _cursor.getColumnIndexOrThrow("tagId");
            final int _cursorIndexOfMediaId = _cursor.getColumnIndexOrThrow("mediaId");
            final List<MediaIdTagId> _result = new ArrayList<MediaIdTagId>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new MediaIdTagId(_cursor.getLong(_cursorIndexOfTagId), _cursor.getLong(_cursorIndexOfMediaId)));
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
            // The inherited array upsert is made atomic by this transaction, and an exception
            // inside it rolls everything back.
            super.upsert(mediaId, keys);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
