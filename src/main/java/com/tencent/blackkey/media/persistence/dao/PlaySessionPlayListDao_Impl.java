/*
 * Room-style data access for the PlaySessionPlayList junction table, whose rows pair a
 * playSessionId with a playListId. The constructor builds insertion, deletion and update adapters
 * on the shared database, and each binds the two ids of a PlayListSessionRef into its SQL. Every
 * public method wraps its adapter call, or the base class's upsert, in a transaction that is
 * marked successful only after the call returns, so a thrown exception rolls it back.
 */
package com.tencent.blackkey.media.persistence.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collection;

import dordara.paradox.data.store.model.junction.PlayListSessionRef;

public final class PlaySessionPlayListDao_Impl extends PlaySessionPlayListDao {

    private final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;

    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public PlaySessionPlayListDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<PlayListSessionRef>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PlayListSessionRef entity) {
                statement.bindLong(1, entity.playSessionId);
                statement.bindLong(2, entity.playListId);
            }

            @Override
            public String createQuery() {
                // OR IGNORE skips a row that breaks a constraint instead of throwing, so such an
                // insert reports -1 rather than failing.
                return "INSERT OR IGNORE INTO `PlaySessionPlayList`(`playSessionId`,`playListId`"
                        + ") VALUES (?,?)";
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<PlayListSessionRef>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PlayListSessionRef entity) {
                statement.bindLong(1, entity.playSessionId);
                statement.bindLong(2, entity.playListId);
            }

            @Override
            public String createQuery() {
                // A row is matched by both ids together; the delete removes it only when
                // playSessionId and playListId are both equal.
                return "DELETE FROM `PlaySessionPlayList` WHERE `playSessionId` = ? AND `playListId`"
                        + " = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<PlayListSessionRef>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PlayListSessionRef entity) {
                statement.bindLong(1, entity.playSessionId);
                statement.bindLong(2, entity.playListId);
                // Positions 3 and 4 repeat the values from 1 and 2, so the SET writes back the
                // very values the WHERE matched: a matching pair keeps its contents, and update
                // reports whether any row matched.
                statement.bindLong(3, entity.playSessionId);
                statement.bindLong(4, entity.playListId);
            }

            @Override
            public String createQuery() {
                return "UPDATE OR IGNORE `PlaySessionPlayList` SET `playSessionId` = ?,`playListId` "
                        + "= ? WHERE `playSessionId` = ? AND `playListId` = ?";
            }
        };
    }

    @Override
    public long insert(final PlayListSessionRef data) {
        database.beginTransaction();
        long insertionResult;
        try {
            // Returns the new row id, or -1 when the insert was ignored.
            insertionResult = insertionAdapter.insertAndReturnId(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return insertionResult;
    }

    @Override
    public long[] insertBulk(final Collection<PlayListSessionRef> data) {
        database.beginTransaction();
        long[] insertionResult;
        try {
            // One result per element in iteration order, all inside one transaction, so a failure
            // undoes the whole batch.
            insertionResult = insertionAdapter.insertAndReturnIdsArray(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return insertionResult;
    }

    @Override
    public void delete(final PlayListSessionRef data) {
        database.beginTransaction();
        try {
            deletionAdapter.handle(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteBulk(final Collection<PlayListSessionRef> data) {
        database.beginTransaction();
        try {
            // Each pair is deleted in turn; a failure on any one rolls back the earlier deletes.
            deletionAdapter.handleMultiple(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int update(final PlayListSessionRef data) {
        database.beginTransaction();
        int result = 0;
        try {
            // handle returns the number of rows the statement changed, which stays 0 when no row
            // holds this pair.
            result += updateAdapter.handle(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return result;
    }

    @Override
    public void updateBulk(final Collection<PlayListSessionRef> data) {
        database.beginTransaction();
        try {
            updateAdapter.handleMultiple(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public PlayListSessionRef upsert(final PlayListSessionRef data) {
        database.beginTransaction();
        PlayListSessionRef saved;
        try {
            // The base class's upsert runs inside this transaction, so its steps commit or roll
            // back together.
            saved = super.upsert(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return saved;
    }

    @Override
    public void upsertBulk(final Collection<PlayListSessionRef> data) {
        database.beginTransaction();
        try {
            // The whole batch shares one transaction, so one failing element undoes the others.
            super.upsertBulk(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

}
