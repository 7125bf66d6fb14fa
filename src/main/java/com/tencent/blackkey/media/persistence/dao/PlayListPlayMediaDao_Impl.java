/*
 * Writes the links between play lists and play media into the PlayListPlayMedia table, using SQL
 * statements that Room's adapters fill in for each entity. The constructor builds one insert
 * adapter, one delete adapter and one update adapter. Each public write opens a transaction on the
 * shared database, runs the matching adapter or the inherited upsert, marks success and then ends
 * the transaction. Delete and update find a row by the pair playListId and playMediaId, not by a
 * single key column. Insert and update both use OR IGNORE, so a row that would break a constraint
 * is skipped rather than raising an error.
 */
package com.tencent.blackkey.media.persistence.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collection;

import dordara.paradox.data.store.model.junction.PlayListMediaRef;

/**
 * Room-backed DAO for PlayListMediaRef. Every write runs in its own transaction, so a call that throws
 * leaves no partial change behind.
 */
public final class PlayListPlayMediaDao_Impl extends PlayListPlayMediaDao {

    /**
     * The adapters compile their statements against this database, and every transaction in this
     * class is opened and closed on it.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;

    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public PlayListPlayMediaDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<PlayListMediaRef>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PlayListMediaRef entity) {
                // Placeholder n takes the nth column in createQuery's list, so the bind order and
                // the column list must change together.
                statement.bindLong(1, entity.playListId);
                statement.bindLong(2, entity.playMediaId);
                statement.bindLong(3, entity.id);
            }

            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `PlayListPlayMedia`(`playListId`,`playMediaId`,`playMediaIndexInList`) VALUES (?,?,?)";
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<PlayListMediaRef>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PlayListMediaRef entity) {
                // Only the two link ids are bound, so the entity's other fields have no effect on
                // which row is deleted.
                statement.bindLong(1, entity.playListId);
                statement.bindLong(2, entity.playMediaId);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `PlayListPlayMedia` WHERE `playListId` = ? AND `playMediaId` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<PlayListMediaRef>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PlayListMediaRef entity) {
                // SET and WHERE take the same two ids. For an entity with playListId 5 and
                // playMediaId 7, this rewrites only the third column of row (5, 7) and can never
                // move the link to another pair.
                statement.bindLong(1, entity.playListId);
                statement.bindLong(2, entity.playMediaId);
                statement.bindLong(3, entity.id);
                statement.bindLong(4, entity.playListId);
                statement.bindLong(5, entity.playMediaId);
            }

            @Override
            public String createQuery() {
                // Under OR IGNORE, a row whose new values would break a constraint keeps its old
                // values and is not counted.
                return "UPDATE OR IGNORE `PlayListPlayMedia` SET `playListId` = ?,`playMediaId` = ?,`playMediaIndexInList` = ? WHERE `playListId` = ? AND `playMediaId` = ?";
            }
        };
    }

    @Override
    public long insert(final PlayListMediaRef data) {
        // The result is committed only if setTransactionSuccessful runs before endTransaction. If
        // the insert throws, endTransaction rolls back.
        database.beginTransaction();
        long insertionResult;
        try {
            insertionResult = insertionAdapter.insertAndReturnId(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return insertionResult;
    }

    @Override
    public long[] insertBulk(final Collection<PlayListMediaRef> data) {
        database.beginTransaction();
        long[] insertionResult;
        try {
            // Returns one row id per element in iteration order, with -1 for each element that OR
            // IGNORE skipped. An exception rolls back the whole collection.
            insertionResult = insertionAdapter.insertAndReturnIdsArray(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return insertionResult;
    }

    @Override
    public void delete(final PlayListMediaRef data) {
        database.beginTransaction();
        try {
            deletionAdapter.handle(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteBulk(final Collection<PlayListMediaRef> data) {
        database.beginTransaction();
        try {
            // All deletions share one transaction, so an exception part way through leaves every
            // row in place.
            deletionAdapter.handleMultiple(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int update(final PlayListMediaRef data) {
        database.beginTransaction();
        // This stays 0 when no row has the entity's id.
        int result = 0;
        try {
            // The count comes from the WHERE on playListId and playMediaId, so it counts the rows
            // matching that pair.
            result += updateAdapter.handle(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return result;
    }

    @Override
    public void updateBulk(final Collection<PlayListMediaRef> data) {
        database.beginTransaction();
        try {
            // handleMultiple's row count is dropped, so callers cannot tell which elements
            // matched.
            updateAdapter.handleMultiple(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public PlayListMediaRef upsert(final PlayListMediaRef data) {
        database.beginTransaction();
        PlayListMediaRef saved;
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
    public void upsertBulk(final Collection<PlayListMediaRef> data) {
        database.beginTransaction();
        try {
            // Every write done by the inherited upsertBulk shares this one transaction.
            super.upsertBulk(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

}
