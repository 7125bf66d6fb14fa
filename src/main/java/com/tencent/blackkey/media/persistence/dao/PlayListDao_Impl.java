/*
 * Implements PlayListDao for the PlayList table over Room with four helpers built once in the
 * constructor. An insertion adapter, a deletion adapter and an update adapter bind a PlayList's
 * fields to SQL placeholders, and a shared statement changes one row's playIndex. Each write opens
 * a transaction, runs one helper or the inherited upsert logic, marks success and then ends the
 * transaction in finally. query is the only read, and it builds one PlayList from the first
 * matching row.
 */
package com.tencent.blackkey.media.persistence.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collection;

import dordara.paradox.data.store.model.PlayList;

/**
 * Room-backed DAO for PlayList. Every write runs in its own transaction, so a call that throws
 * leaves no partial change behind.
 */
public final class PlayListDao_Impl extends PlayListDao {

    /**
     * Every method opens and closes its own transaction on this database.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;

    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    private final EntityDeletionOrUpdateAdapter updateAdapter;

    private final SharedSQLiteStatement updateIndexStatement;

    public PlayListDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<PlayList>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PlayList entity) {
                // Bind positions follow the column order in createQuery: playSessionId, type,
                // playIndex, id.
                statement.bindLong(1, entity.getPlaySessionId());
                statement.bindLong(2, entity.getType());
                statement.bindLong(3, entity.getPlayIndex());
                statement.bindLong(4, entity.getId());
            }

            @Override
            public String createQuery() {
                // OR IGNORE skips a row that breaks a constraint instead of failing. nullif turns
                // id 0 into NULL, so a new entity with id 0 is inserted without an explicit id.
                return "INSERT OR IGNORE INTO `PlayList`(`playSessionId`,`type`,`playIndex`,`id`) VALUES (?,?,?,nullif(?, 0))";
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<PlayList>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PlayList entity) {
                // Only the id is bound, so the entity's other fields do not affect which row is
                // deleted.
                statement.bindLong(1, entity.getId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `PlayList` WHERE `id` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<PlayList>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PlayList entity) {
                statement.bindLong(1, entity.getPlaySessionId());
                statement.bindLong(2, entity.getType());
                statement.bindLong(3, entity.getPlayIndex());
                statement.bindLong(4, entity.getId());
                // The id is bound twice: position 4 sets the id and position 5 selects the row, so
                // the row keeps its id.
                statement.bindLong(5, entity.getId());
            }

            @Override
            public String createQuery() {
                // OR IGNORE skips an update that breaks a constraint, which then counts 0 changed
                // rows.
                return "UPDATE OR IGNORE `PlayList` SET `playSessionId` = ?,`type` = ?,`playIndex` = ?,`id` = ? WHERE `id` = ?";
            }
        };
        // The statement is compiled once and reused, so each acquire must be paired with a
        // release.
        this.updateIndexStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE PlayList SET playIndex=? WHERE id=?";
            }
        };
    }

    @Override
    public long insert(final PlayList data) {
        // The result is committed only if setTransactionSuccessful runs before endTransaction. If
        // the insert throws, endTransaction rolls back.
        database.beginTransaction();
        // Declared outside try so it can be returned after finally ends the transaction.
        long insertionResult;
        try {
            // The new row id is returned; a row skipped by OR IGNORE gives -1.
            insertionResult = insertionAdapter.insertAndReturnId(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return insertionResult;
    }

    @Override
    public long[] insertBulk(final Collection<PlayList> data) {
        database.beginTransaction();
        long[] insertionResult;
        try {
            // Gives one id per element, in the collection's iteration order.
            insertionResult = insertionAdapter.insertAndReturnIdsArray(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return insertionResult;
    }

    @Override
    public void delete(final PlayList data) {
        database.beginTransaction();
        try {
            deletionAdapter.handle(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteBulk(final Collection<PlayList> data) {
        database.beginTransaction();
        try {
            // All deletes share one transaction, so if one throws, none of them stay.
            deletionAdapter.handleMultiple(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int update(final PlayList data) {
        database.beginTransaction();
        // This stays 0 when no row has the entity's id.
        int result = 0;
        try {
            // Adds the number of changed rows: 1 when a row has the entity's id, 0 otherwise.
            result += updateAdapter.handle(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return result;
    }

    @Override
    public void updateBulk(final Collection<PlayList> data) {
        database.beginTransaction();
        try {
            // The per-row counts are dropped here.
            updateAdapter.handleMultiple(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public PlayList upsert(final PlayList data) {
        database.beginTransaction();
        PlayList saved;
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
    public void upsertBulk(final Collection<PlayList> data) {
        database.beginTransaction();
        try {
            // As in upsert, the inherited steps commit or roll back together.
            super.upsertBulk(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int updateIndex(final int playListId, final int index) {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back even when the update throws.
        SupportSQLiteStatement stmt = updateIndexStatement.acquire();
        database.beginTransaction();
        try {
            // For updateIndex(7, 3) this runs SET playIndex=3 WHERE id=7 and returns 1 if row 7
            // exists, otherwise 0.
            stmt.bindLong(1, index);
            stmt.bindLong(2, playListId);
            int changed = stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            // Returning inside try still runs finally, after success has been marked.
            return changed;
        } finally {
            database.endTransaction();
            updateIndexStatement.release(stmt);
        }
    }

    @Override
    public PlayList query(final int id) {
        // The query takes one argument, and the statement is released in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PlayList WHERE id=?", 1);
        _statement.bindLong(1, id);
        final Cursor _cursor = database.query(_statement);
        try {
            // With no matching row, the result is null.
            if (!_cursor.moveToFirst()) {
                return null;
            }
            // The id goes through the constructor and the other fields through setters; a missing
            // column throws.
            final PlayList _result = new PlayList(_cursor.getInt(_cursor.getColumnIndexOrThrow("id")));
            _result.setPlaySessionId(_cursor.getInt(_cursor.getColumnIndexOrThrow("playSessionId")));
            _result.setType(_cursor.getInt(_cursor.getColumnIndexOrThrow("type")));
            _result.setPlayIndex(_cursor.getInt(_cursor.getColumnIndexOrThrow("playIndex")));
            return _result;
        } finally {
            // The cursor is closed before its statement is released.
            _cursor.close();
            _statement.release();
        }
    }

}
