/*
 * Stores and loads PlayMedia rows in the PlayMedia table, each with an optional local file path
 * and quality. Writes go through three Room adapters built in the constructor, and each public
 * write runs in a transaction on the shared database. Reads build a RoomSQLiteQuery and pass it to
 * read, which turns each cursor row into a PlayMedia and is responsible for closing the cursor and
 * releasing the query. Delete, update and the id query find rows by id, and an id of 0 is written
 * as NULL on insert.
 */
package com.tencent.blackkey.media.persistence.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collection;

import dordara.paradox.data.store.model.PlayMedia;
import dordara.paradox.data.store.model.LocalFileInfo;

/**
 * Room-backed DAO for PlayMedia. Every write runs in its own transaction, so a call that throws
 * leaves no partial change behind.
 */
public final class PlayMediaDao_Impl extends PlayMediaDao {

    private final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;

    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public PlayMediaDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<PlayMedia>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PlayMedia entity) {
                statement.bindString(1, entity.getUri());
                statement.bindLong(2, entity.getPlayListId());
                statement.bindLong(3, entity.getId());
                // The local file info is split across two nullable columns. With no LocalFileInfo
                // both columns are NULL; with one whose path is null, only localPath is NULL and
                // localQuality still gets the quality.
                final LocalFileInfo local = entity.getLocalFileInfo();
                if (local != null && local.getPath() != null) {
                    statement.bindString(4, local.getPath());
                } else {
                    statement.bindNull(4);
                }
                if (local != null) {
                    statement.bindLong(5, local.getQuality());
                } else {
                    statement.bindNull(5);
                }
            }

            @Override
            public String createQuery() {
                // nullif turns a bound id of 0 into NULL, so a new entity with id 0 is not stored
                // under the literal key 0.
                return "INSERT OR IGNORE INTO `PlayMedia`(`uri`,`playListId`,`id`,`localPath`,`localQuality`) VALUES (?,?,nullif(?, 0),?,?)";
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<PlayMedia>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PlayMedia entity) {
                // Only the id is bound, so an entity with an out-of-date uri or path still deletes
                // the row that has its id.
                statement.bindLong(1, entity.getId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `PlayMedia` WHERE `id` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<PlayMedia>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PlayMedia entity) {
                statement.bindString(1, entity.getUri());
                statement.bindLong(2, entity.getPlayListId());
                statement.bindLong(3, entity.getId());
                final LocalFileInfo local = entity.getLocalFileInfo();
                if (local != null && local.getPath() != null) {
                    statement.bindString(4, local.getPath());
                } else {
                    statement.bindNull(4);
                }
                if (local != null) {
                    statement.bindLong(5, local.getQuality());
                } else {
                    statement.bindNull(5);
                }
                // The id fills SET at index 3 and WHERE at index 6 from the same getter, so an
                // entity with id 12 rewrites row 12 and the row keeps key 12.
                statement.bindLong(6, entity.getId());
            }

            @Override
            public String createQuery() {
                return "UPDATE OR IGNORE `PlayMedia` SET `uri` = ?,`playListId` = ?,`id` = ?,`localPath` = ?,`localQuality` = ? WHERE `id` = ?";
            }
        };
    }

    @Override
    public long insert(final PlayMedia data) {
        // The result is committed only if setTransactionSuccessful runs before endTransaction. If
        // the insert throws, endTransaction rolls back.
        database.beginTransaction();
        long insertionResult;
        try {
            // Returns the new row id, or -1 when OR IGNORE skipped the row.
            insertionResult = insertionAdapter.insertAndReturnId(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return insertionResult;
    }

    @Override
    public long[] insertBulk(final Collection<PlayMedia> data) {
        database.beginTransaction();
        long[] insertionResult;
        try {
            // Returns one id per element in iteration order, with -1 for each skipped element. An
            // exception undoes every insert in the collection.
            insertionResult = insertionAdapter.insertAndReturnIdsArray(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return insertionResult;
    }

    @Override
    public void delete(final PlayMedia data) {
        database.beginTransaction();
        try {
            deletionAdapter.handle(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteBulk(final Collection<PlayMedia> data) {
        database.beginTransaction();
        try {
            // The whole collection is deleted in one transaction, so either all matching rows go
            // or none do.
            deletionAdapter.handleMultiple(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int update(final PlayMedia data) {
        database.beginTransaction();
        // This stays 0 when no row has the entity's id.
        int result = 0;
        try {
            // handle returns the number of rows changed by the id match. A row that OR IGNORE left
            // alone adds nothing.
            result += updateAdapter.handle(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return result;
    }

    @Override
    public void updateBulk(final Collection<PlayMedia> data) {
        database.beginTransaction();
        try {
            // The per-row counts are dropped; an exception rolls back every update in the
            // collection.
            updateAdapter.handleMultiple(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public PlayMedia upsert(final PlayMedia data) {
        database.beginTransaction();
        PlayMedia saved;
        try {
            // super.upsert runs inside this transaction, so all of its steps commit or roll back
            // together.
            saved = super.upsert(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return saved;
    }

    @Override
    public void upsertBulk(final Collection<PlayMedia> data) {
        database.beginTransaction();
        try {
            // Every write done by the inherited upsertBulk shares this transaction.
            super.upsertBulk(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<PlayMedia> queryAll() {
        // There is no ORDER BY, so the list comes back in whatever order SQLite returns the rows.
        return read(RoomSQLiteQuery.acquire("SELECT * FROM PlayMedia", 0));
    }

    @Override
    public PlayMedia query(final int id) {
        // The second argument is the number of placeholders and must match the single ? in the
        // SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PlayMedia WHERE id=?", 1);
        _statement.bindLong(1, id);
        final List<PlayMedia> found = read(_statement);
        // An empty list means no row has that id, so null is returned.
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public PlayMedia findFirstPlayMedia(final String uri) {
        // LIKE treats % and _ in the given uri as wildcards and, by SQLite's default, ignores case
        // for ASCII letters, so several stored uris can match one argument.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PlayMedia WHERE uri LIKE ?", 1);
        _statement.bindString(1, uri);
        final List<PlayMedia> found = read(_statement);
        // When several rows match there is no ORDER BY, so SQLite decides which one comes first
        // and is returned.
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Takes ownership of the given query: the cursor is closed and the query released in finally,
     * even on an exception, so callers must not reuse the statement afterwards.
     */
    private List<PlayMedia> read(final RoomSQLiteQuery _statement) {
        final Cursor _cursor = database.query(_statement);
        try {
            // Columns are looked up by name, so the column order of SELECT * does not matter, but
            // a missing column throws.
            final int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
            final int _cursorIndexOfPlayListId = _cursor.getColumnIndexOrThrow("playListId");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
            final int _cursorIndexOfLocalQuality = _cursor.getColumnIndexOrThrow("localQuality");
            final List<PlayMedia> _result = new ArrayList<PlayMedia>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // The constructor takes id, uri and playListId, and the local file columns are
                // applied afterwards.
                final PlayMedia _item = new PlayMedia(_cursor.getInt(_cursorIndexOfId),
                        _cursor.getString(_cursorIndexOfUri), _cursor.getInt(_cursorIndexOfPlayListId));
                // LocalFileInfo is attached unless both columns are NULL, which matches the insert
                // binding. A row written without LocalFileInfo reads back without one. A row
                // written with a null path reads back with a null path and its quality.
                if (!(_cursor.isNull(_cursorIndexOfLocalPath) && _cursor.isNull(_cursorIndexOfLocalQuality))) {
                    _item.setLocalFileInfo(new LocalFileInfo(_cursor.getString(_cursorIndexOfLocalPath),
                            _cursor.getInt(_cursorIndexOfLocalQuality)));
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

}
