/*
 * Room-style data access for PlaySession rows. The constructor builds one insertion adapter, one
 * deletion adapter, one update adapter and a reusable delete-by-id statement; each holds its SQL
 * and a bind step that copies entity fields into the numbered placeholders. Every write method
 * opens a transaction on the shared database, runs its adapter or statement, marks success and
 * ends the transaction in a finally block, so an exception rolls the write back. query reads one
 * row by id through a cursor and rebuilds the entity field by field.
 */
package com.tencent.blackkey.media.persistence.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collection;

import dordara.paradox.data.store.model.PlaySession;

public final class PlaySessionDao_Impl extends PlaySessionDao {

    /**
     * Shared by every adapter and method here, and the source of every transaction they open.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;

    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    private final EntityDeletionOrUpdateAdapter updateAdapter;

    private final SharedSQLiteStatement deleteByIdStatement;

    public PlaySessionDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<PlaySession>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PlaySession entity) {
                statement.bindLong(1, entity.getShiftMode());
                statement.bindLong(2, entity.getRepeatMode());
                statement.bindLong(3, entity.getPlayPosition());
                // globalMediaPath is the only value here that may be null; bindString rejects
                // null, so a null path is bound as SQL NULL instead.
                if (entity.getGlobalMediaPath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getGlobalMediaPath());
                }
                statement.bindLong(5, entity.getTopId());
                statement.bindLong(6, entity.getTopType());
                statement.bindLong(7, entity.getId());
            }

            @Override
            public String createQuery() {
                // OR IGNORE makes a constraint conflict skip the row instead of throwing. nullif
                // turns a bound id of 0 into NULL, so an entity whose id is still 0 is not written
                // under key 0: id 0 becomes NULL while id 5 stays 5.
                return "INSERT OR IGNORE INTO `PlaySession`(`shiftMode`,`repeatMode`,`playPosition`,"
                        + "`globalMediaPath`,`topId`,`topType`,`id`"
                        + ") VALUES (?,?,?,?,?,?,nullif(?, 0))";
            }
        };
        // Deletes by primary key only; the other fields of the entity passed in are not used.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<PlaySession>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PlaySession entity) {
                statement.bindLong(1, entity.getId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `PlaySession` WHERE `id` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<PlaySession>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PlaySession entity) {
                statement.bindLong(1, entity.getShiftMode());
                statement.bindLong(2, entity.getRepeatMode());
                statement.bindLong(3, entity.getPlayPosition());
                if (entity.getGlobalMediaPath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getGlobalMediaPath());
                }
                statement.bindLong(5, entity.getTopId());
                statement.bindLong(6, entity.getTopType());
                // Placeholder 7 sets id and placeholder 8 selects the row, both from the same
                // getId(), so the row keeps its id; an entity whose id matches no row changes
                // nothing.
                statement.bindLong(7, entity.getId());
                statement.bindLong(8, entity.getId());
            }

            @Override
            public String createQuery() {
                // OR IGNORE turns a constraint conflict into zero changed rows rather than an
                // exception.
                return "UPDATE OR IGNORE `PlaySession` SET `shiftMode` = ?,`repeatMode` = ?,"
                        + "`playPosition` = ?,`globalMediaPath` = ?,`topId` = ?,`topType` = ?,"
                        + "`id` = ? WHERE `id` = ?";
            }
        };
        // Backs delete(int); acquire and release let the compiled statement be reused across
        // calls.
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String query = "DELETE FROM PlaySession WHERE id=?";
                return query;
            }
        };
    }

    @Override
    public long insert(final PlaySession data) {
        database.beginTransaction();
        long insertionResult;
        try {
            // Returns the new row id, or -1 when OR IGNORE skipped the row; if this throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back.
            insertionResult = insertionAdapter.insertAndReturnId(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return insertionResult;
    }

    @Override
    public long[] insertBulk(final Collection<PlaySession> data) {
        database.beginTransaction();
        long[] insertionResult;
        try {
            // All rows go in one transaction; the array holds one result per element in iteration
            // order, -1 for each ignored row, and one failure rolls back the whole batch.
            insertionResult = insertionAdapter.insertAndReturnIdsArray(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return insertionResult;
    }

    @Override
    public void delete(final PlaySession data) {
        database.beginTransaction();
        try {
            deletionAdapter.handle(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteBulk(final Collection<PlaySession> data) {
        database.beginTransaction();
        try {
            // Runs the delete once per entity inside one transaction, so the batch commits all or
            // nothing.
            deletionAdapter.handleMultiple(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int update(final PlaySession data) {
        database.beginTransaction();
        int result = 0;
        try {
            // handle returns the number of rows changed: 1 when a row with that id was updated, 0
            // when none matched or the update was ignored.
            result += updateAdapter.handle(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return result;
    }

    @Override
    public void updateBulk(final Collection<PlaySession> data) {
        database.beginTransaction();
        try {
            updateAdapter.handleMultiple(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public PlaySession upsert(final PlaySession data) {
        database.beginTransaction();
        PlaySession saved;
        try {
            // The base class's upsert runs inside this transaction, so whatever steps it takes
            // commit or roll back together.
            saved = super.upsert(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return saved;
    }

    @Override
    public void upsertBulk(final Collection<PlaySession> data) {
        database.beginTransaction();
        try {
            super.upsertBulk(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(final int identity) {
        // The statement is acquired before the transaction and released in the finally block after
        // it ends, so it is handed back for reuse even when the delete throws.
        SupportSQLiteStatement stmt = deleteByIdStatement.acquire();

        database.beginTransaction();
        try {
            stmt.bindLong(1, identity);

            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByIdStatement.release(stmt);
        }
    }

    @Override
    public PlaySession query(final int identity) {
        // The 1 is the number of bind arguments; the query object is released in the finally block
        // once the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PlaySession WHERE id=?", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, identity);
        final Cursor _cursor = database.query(_statement);
        try {
            // getColumnIndexOrThrow throws if the result lacks a column, so a missing field fails
            // before any row is read.
            final int _cursorIndexOfShiftMode = _cursor.getColumnIndexOrThrow("shiftMode");
            final int _cursorIndexOfRepeatMode = _cursor.getColumnIndexOrThrow("repeatMode");
            final int _cursorIndexOfPlayPosition = _cursor.getColumnIndexOrThrow("playPosition");
            final int _cursorIndexOfGlobalMediaPath = _cursor.getColumnIndexOrThrow("globalMediaPath");
            final int _cursorIndexOfTopId = _cursor.getColumnIndexOrThrow("topId");
            final int _cursorIndexOfTopType = _cursor.getColumnIndexOrThrow("topType");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final PlaySession _result;
            // Only the first row is read; when no row has this id the method returns null.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);

                // The id goes through the constructor and the remaining columns through setters; a
                // stored NULL path comes back as a null globalMediaPath.
                _result = new PlaySession(_tmpId);
                _result.setShiftMode(_cursor.getInt(_cursorIndexOfShiftMode));
                _result.setRepeatMode(_cursor.getInt(_cursorIndexOfRepeatMode));
                _result.setPlayPosition(_cursor.getLong(_cursorIndexOfPlayPosition));
                _result.setGlobalMediaPath(_cursor.getString(_cursorIndexOfGlobalMediaPath));
                _result.setTopId(_cursor.getLong(_cursorIndexOfTopId));
                _result.setTopType(_cursor.getInt(_cursorIndexOfTopType));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

}
