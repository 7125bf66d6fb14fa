/*
 * Carries out TagDao's reads and writes of TagEntity rows against a Room database through SQL
 * statements and parameter binding. Each write calls an adapter or the superclass inside a
 * transaction and marks it successful only after the call returns, so an exception ends the
 * transaction in the finally block without committing. Inserts and updates use OR IGNORE, so a row
 * that hits a constraint conflict is skipped instead of raising an error. The constructor builds
 * three adapters that share one eight-column order, and the two query methods read rows back
 * through that same order.
 */
package com.tencent.component.song.persistence;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.component.song.definition.TagEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class TagEntityDao extends TagDao {

    /**
     * Every statement, query and transaction in this class runs on this database.
     */
    private final RoomDatabase __db;

    /**
     * Runs INSERT OR IGNORE, so inserting a row that conflicts with an existing one leaves the
     * table unchanged.
     */
    private final EntityInsertionAdapter __insertionAdapter;

    /**
     * Matches rows by id alone, so the passed entity's other fields play no part in deleting.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    /**
     * Rewrites all eight columns of the row whose id equals the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Returns one row id per element, in the collection's iteration order. An element skipped by
     * OR IGNORE gets -1. Because the whole batch runs in one transaction, an exception partway
     * through commits none of the batch.
     */
    @Override
    public long[] insertBulk(final Collection<TagEntity> $value$) {
        __db.beginTransaction();
        try {
            long[] _result = __insertionAdapter.insertAndReturnIdsArray($value$);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes the row whose id equals the entity's id. If no such row exists, nothing changes and
     * no error is raised. The count of deleted rows is discarded.
     */
    public void delete(final TagEntity $value$) {
        __db.beginTransaction();
        try {
            deletionAdapter.handle($value$);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes each entity's row inside one transaction, so either every delete commits or, on an
     * exception, none of them does.
     */
    @Override
    public void deleteBulk(final Collection<TagEntity> $value$) {
        __db.beginTransaction();
        try {
            deletionAdapter.handleMultiple($value$);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the number of rows changed. This is 1 when a row with the entity's id exists and the
     * update is not ignored, and 0 otherwise, for example when no row has that id.
     */
    public int update(final TagEntity $value$) {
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

    /**
     * Applies the same single-row update to each element inside one transaction. The per-row
     * change counts are not returned.
     */
    @Override
    public void updateBulk(final Collection<TagEntity> $value$) {
        __db.beginTransaction();
        try {
            updateAdapter.handleMultiple($value$);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Runs the superclass's upsert inside this transaction, so whatever statements it issues
     * commit together, or are left uncommitted if it throws.
     */
    @Override
    public TagEntity upsert(final TagEntity entity) {
        __db.beginTransaction();
        try {
            TagEntity _result = super.upsert(entity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Wraps the whole superclass batch in one transaction, so a failure on any element commits
     * nothing from the batch.
     */
    @Override
    public void upsertBulk(final Collection<TagEntity> $value$) {
        __db.beginTransaction();
        try {
            super.upsertBulk($value$);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Builds each adapter once for the given database. Each adapter supplies its SQL through
     * createQuery and fills that SQL's parameters through bind.
     */
    public TagEntityDao(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapter = new EntityInsertionAdapter<TagEntity>(__db) {
            @Override
            public String createQuery() {
                // The column order in this statement fixes bind indices 1 to 8 below, so a change
                // here must be matched in bind.
                return "INSERT OR IGNORE INTO `TagEntity`(`id`,`type`,`title`,`subId`,`hasGeneralInfo`,`isCreatorTag`,`trace`,`tjReport`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final TagEntity value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getType());
                // A null title is bound as SQL NULL rather than being passed to bindString.
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }
                stmt.bindLong(4, value.getSubId());
                int _tmp;
                // Booleans are stored as integers, true as 1 and false as 0. The query methods
                // turn them back into booleans by treating any non-zero value as true.
                _tmp = value.getHasGeneralInfo() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                int _tmp_1;
                _tmp_1 = value.isCreatorTag() ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                if (value.getTrace() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getTrace());
                }
                if (value.getTjReport() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getTjReport());
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<TagEntity>(__db) {
            @Override
            public String createQuery() {
                // Only the id parameter is bound, which matches the deletion adapter's single
                // placeholder.
                return "DELETE FROM `TagEntity` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final TagEntity value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<TagEntity>(__db) {
            @Override
            public String createQuery() {
                // The SET clause uses parameters 1 to 8 in the same order as the insert. The WHERE
                // clause uses parameter 9.
                return "UPDATE OR IGNORE `TagEntity` SET `id` = ?,`type` = ?,`title` = ?,`subId` = ?,`hasGeneralInfo` = ?,`isCreatorTag` = ?,`trace` = ?,`tjReport` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final TagEntity value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getType());
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }
                stmt.bindLong(4, value.getSubId());
                int _tmp;
                _tmp = value.getHasGeneralInfo() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                int _tmp_1;
                _tmp_1 = value.isCreatorTag() ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                if (value.getTrace() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getTrace());
                }
                if (value.getTjReport() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getTjReport());
                }
                // Parameter 9 receives the same id as parameter 1, so an update always keeps the
                // row's id and cannot move it to another id.
                stmt.bindLong(9, value.getId());
            }
        };
    }

    /**
     * Returns the new row's id, or -1 when OR IGNORE skips the row because of a conflict.
     */
    @Override
    public long insert(final TagEntity entity) {
        __db.beginTransaction();
        try {
            long _result = this.__insertionAdapter.insertAndReturnId(entity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Builds the SQL at call time with one placeholder per element of ids. Rows come back in
     * whatever order SQLite returns them, not in the order of ids. A duplicate id still yields its
     * row only once. An empty list gives IN (), which SQLite accepts and which matches nothing, so
     * the result is an empty list.
     */
    @Override
    public List<TagEntity> query(
            final List<Long> ids
    ) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM TagEntity WHERE `id` IN (");
        final int _inputSize = ids.size();
        // For three ids this appends ?,?,? which produces SELECT * FROM TagEntity WHERE `id` IN
        // (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        // acquire hands out a pooled query object sized for the argument count. The release call
        // in the finally block returns it to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Long _item : ids) {
            // A null element is bound as SQL NULL. NULL never compares equal in an IN test, so
            // that element matches no row.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up once by name before the loop. A missing column throws
            // IllegalArgumentException before any row is read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfSubId = _cursor.getColumnIndexOrThrow("subId");
            final int _cursorIndexOfHasGeneralInfo = _cursor.getColumnIndexOrThrow("hasGeneralInfo");
            final int _cursorIndexOfIsCreatorTag = _cursor.getColumnIndexOrThrow("isCreatorTag");
            final int _cursorIndexOfTrace = _cursor.getColumnIndexOrThrow("trace");
            final int _cursorIndexOfTjReport = _cursor.getColumnIndexOrThrow("tjReport");
            // The cursor's count sets the list's starting capacity, so adding rows does not have
            // to grow it.
            final List<TagEntity> _result = new ArrayList<TagEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final long _tmpSubId;
                _tmpSubId = _cursor.getLong(_cursorIndexOfSubId);
                final boolean _tmpHasGeneralInfo;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfHasGeneralInfo);
                _tmpHasGeneralInfo = _tmp != 0;
                final boolean _tmpIsCreatorTag;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsCreatorTag);
                _tmpIsCreatorTag = _tmp_1 != 0;
                final String _tmpTrace;
                _tmpTrace = _cursor.getString(_cursorIndexOfTrace);
                final String _tmpTjReport;
                _tmpTjReport = _cursor.getString(_cursorIndexOfTjReport);
                final TagEntity _item_1;
                // Each row becomes a fresh TagEntity whose constructor arguments follow the same
                // column order the adapters bind.
                _item_1 = new TagEntity(_tmpId,_tmpType,_tmpTitle,_tmpSubId,_tmpHasGeneralInfo,_tmpIsCreatorTag,_tmpTrace,_tmpTjReport);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released even if reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the row with the given id, or null when no row has it. LIMIT 1 makes the query
     * return at most one row.
     */
    @Override
    public TagEntity query(
            final long id
    ) {
        final String _sql = "SELECT * FROM TagEntity WHERE id=? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfSubId = _cursor.getColumnIndexOrThrow("subId");
            final int _cursorIndexOfHasGeneralInfo = _cursor.getColumnIndexOrThrow("hasGeneralInfo");
            final int _cursorIndexOfIsCreatorTag = _cursor.getColumnIndexOrThrow("isCreatorTag");
            final int _cursorIndexOfTrace = _cursor.getColumnIndexOrThrow("trace");
            final int _cursorIndexOfTjReport = _cursor.getColumnIndexOrThrow("tjReport");
            final TagEntity _result;
            // moveToFirst returns false on an empty result, and that is what selects the null
            // return below.
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final long _tmpSubId;
                _tmpSubId = _cursor.getLong(_cursorIndexOfSubId);
                final boolean _tmpHasGeneralInfo;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfHasGeneralInfo);
                _tmpHasGeneralInfo = _tmp != 0;
                final boolean _tmpIsCreatorTag;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsCreatorTag);
                _tmpIsCreatorTag = _tmp_1 != 0;
                final String _tmpTrace;
                _tmpTrace = _cursor.getString(_cursorIndexOfTrace);
                final String _tmpTjReport;
                _tmpTjReport = _cursor.getString(_cursorIndexOfTjReport);
                _result = new TagEntity(_tmpId,_tmpType,_tmpTitle,_tmpSubId,_tmpHasGeneralInfo,_tmpIsCreatorTag,_tmpTrace,_tmpTjReport);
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
