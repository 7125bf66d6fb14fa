/*
 * Room data access for play sessions, their play lists and the media in them, on
 * MediaPlayDatabase. Writes that call into BaseDao are each wrapped in one transaction, so an
 * exception part way rolls back what they wrote. The three single-statement writes reuse shared
 * prepared statements, acquired before their transaction and released after it. Reads bind
 * arguments into pooled RoomSQLiteQuery objects and walk the cursor by column index to build
 * PlayList or PlayMedia objects. They close the cursor and release the query in finally blocks.
 */
package com.tencent.blackkey.media.session;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.blackkey.media.persistence.MediaPlayDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import dordara.paradox.data.entity.PlayListInfo;
import dordara.paradox.data.entity.PlayMediaInfo;
import dordara.paradox.data.entity.PlaySessionInfo;
import dordara.paradox.data.store.model.LocalFileInfo;
import dordara.paradox.data.store.model.PlayMedia;
import dordara.paradox.data.store.model.PlayList;

/**
 * Of the reads, only getPlaySession runs in a transaction. Each list query returns a new
 * ArrayList, empty rather than null when no row matches.
 */
public final class PlaySessionDao extends BaseDao {
    /**
     * Used for every transaction and query below; the same instance goes to the BaseDao
     * constructor.
     */
    private final RoomDatabase __db;
    /**
     * A SharedSQLiteStatement compiles its SQL once and hands the same statement out on acquire
     * while it is free. Each caller must release it afterwards, or later calls compile new ones.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeletePlayListsBySession;
    private final SharedSQLiteStatement __preparedStmtOfUpdateShiftMode;
    private final SharedSQLiteStatement __preparedStmtOfUpdateRepeatMode;

    public PlaySessionDao(MediaPlayDatabase __db) {
        super(__db);
        this.__db = __db;
        // These anonymous subclasses only supply SQL; parameters are bound by position on each
        // call.
        this.__preparedStmtOfDeletePlayListsBySession = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM PlayList WHERE playSessionId=?";
            }
        };
        this.__preparedStmtOfUpdateShiftMode = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint failure end this statement with an error instead of
                // skipping or replacing the row.
                return "UPDATE OR ABORT PlaySession SET `shiftMode`=? WHERE id=?";
            }
        };
        this.__preparedStmtOfUpdateRepeatMode = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT PlaySession SET `repeatMode`=? WHERE id=?";
            }
        };
    }

    /**
     * setTransactionSuccessful is reached only when super returns normally. An exception therefore
     * leaves the transaction unmarked, and endTransaction rolls back all writes made inside it.
     */
    @Override
    public void replacePlayMediaItems(int index, int playIndex, PlayMedia... items) {
        __db.beginTransaction();
        try {
            super.replacePlayMediaItems(index, playIndex, items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Same begin, mark, end order: index and items pass through unchanged, and an exception from
     * super undoes its writes.
     */
    @Override
    public void insertPlayMediaItems(int index, PlayMedia... items) {
        __db.beginTransaction();
        try {
            super.insertPlayMediaItems(index, items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The result is captured inside try and handed back only after the finally block has run
     * endTransaction.
     */
    @Override
    public PlaySessionInfo insertPlaySession(PlaySessionInfo info) {
        __db.beginTransaction();
        try {
            PlaySessionInfo _result = super.insertPlaySession(info);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertPlayList(PlayListInfo info, int id) {
        __db.beginTransaction();
        try {
            super.insertPlayList(info, id);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * If super throws part way through the collection, none of its writes in this transaction are
     * kept.
     */
    @Override
    public void insertPlayMediaInfos(Collection<PlayMediaInfo> mediaInfos, int id) {
        __db.beginTransaction();
        try {
            super.insertPlayMediaInfos(mediaInfos, id);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * A read wrapped like the writes, so any queries super issues share one transaction.
     */
    @Override
    public PlaySessionInfo getPlaySession(int id, int playIndex) {
        __db.beginTransaction();
        try {
            PlaySessionInfo _result = super.getPlaySession(id, playIndex);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deletePlayListsBySession(int id) {
        // Acquired before try, so a failed acquire leaves nothing to release; release runs after
        // endTransaction whether or not the delete succeeded.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeletePlayListsBySession.acquire();
        this.__db.beginTransaction();
        try {
            // SQLite bind indices start at 1, matching the single ? in the SQL.
            _stmt.bindLong(1, id);
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeletePlayListsBySession.release(_stmt);
        }
    }

    @Override
    public void updateShiftMode(int id, int mode) {
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateShiftMode.acquire();
        this.__db.beginTransaction();
        try {
            // mode fills the first ? (the new value) and id the second (WHERE id); swapping them
            // would write the id into the wrong row.
            _stmt.bindLong(1, mode);
            _stmt.bindLong(2, id);
            // The affected row count is ignored, so an unknown id changes nothing and raises no
            // error.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateShiftMode.release(_stmt);
        }
    }

    @Override
    public void updateRepeatMode(int id, int mode) {
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateRepeatMode.acquire();
        this.__db.beginTransaction();
        try {
            // Same bind order as the shift mode update: mode first, id second.
            _stmt.bindLong(1, mode);
            _stmt.bindLong(2, id);
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateRepeatMode.release(_stmt);
        }
    }

    @Override
    public List<PlayList> getAllPlayMedia() {
        // LEFT JOIN keeps every PlayMedia row, with the PlayList columns null where no list
        // matches.
        final String _sql = "SELECT * FROM PlayMedia LEFT JOIN PlayList ON PlayMedia.playListId=PlayList.id";
        // Zero arguments; the pooled query must be released, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so a
            // schema change fails here rather than yielding wrong values.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPlaySessionId = _cursor.getColumnIndexOrThrow("playSessionId");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfPlayIndex = _cursor.getColumnIndexOrThrow("playIndex");
            final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
            final List<PlayList> _result = new ArrayList<PlayList>(_cursor.getCount());
            // One PlayList is built per joined row, so a list holding three media comes back as
            // three PlayList objects.
            while(_cursor.moveToNext()) {
                final PlayList _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final int _tmpId_1;
                _tmpId_1 = _cursor.getInt(_cursorIndexOfId_1);
                _item = new PlayList(_tmpId);
                final int _tmpPlaySessionId;
                _tmpPlaySessionId = _cursor.getInt(_cursorIndexOfPlaySessionId);
                _item.setPlaySessionId(_tmpPlaySessionId);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final int _tmpPlayIndex;
                _tmpPlayIndex = _cursor.getInt(_cursorIndexOfPlayIndex);
                _item.setPlayIndex(_tmpPlayIndex);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Both resources are returned even when reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PlayList> getPlayListsBySession(int id) {
        // INNER JOIN keeps only lists linked through PlaySessionPlayList. A list whose own
        // playSessionId matches but has no link row is left out.
        final String _sql = "SELECT * FROM PlayList INNER JOIN PlaySessionPlayList ON PlayList.id=PlaySessionPlayList.playListId WHERE PlaySessionPlayList.playSessionId=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfPlaySessionId = _cursor.getColumnIndexOrThrow("playSessionId");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfPlayIndex = _cursor.getColumnIndexOrThrow("playIndex");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPlaySessionId_1 = _cursor.getColumnIndexOrThrow("playSessionId");
            final List<PlayList> _result = new ArrayList<PlayList>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final PlayList _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item = new PlayList(_tmpId);
                final int _tmpPlaySessionId;
                _tmpPlaySessionId = _cursor.getInt(_cursorIndexOfPlaySessionId);
                _item.setPlaySessionId(_tmpPlaySessionId);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final int _tmpPlayIndex;
                _tmpPlayIndex = _cursor.getInt(_cursorIndexOfPlayIndex);
                _item.setPlayIndex(_tmpPlayIndex);
                final int _tmpPlaySessionId_1;
                _tmpPlaySessionId_1 = _cursor.getInt(_cursorIndexOfPlaySessionId_1);
                _item.setPlaySessionId(_tmpPlaySessionId_1);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PlayMedia> getPagedPlayMediaInPlayList(int id, int limit, int offset) {
        // Paging is applied after ordering by playMediaIndexInList, so limit 20 with offset 40
        // yields the 41st to 60th media by position. A negative limit makes SQLite return all
        // remaining rows.
        final String _sql = "SELECT * FROM PlayMedia INNER JOIN PlayListPlayMedia ON PlayMedia.id=PlayListPlayMedia.playMediaId WHERE PlayListPlayMedia.playListId=? ORDER BY PlayListPlayMedia.playMediaIndexInList ASC LIMIT ? OFFSET ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        _argIndex = 2;
        // limit and offset fill the second and third ? in SQL order.
        _statement.bindLong(_argIndex, limit);
        _argIndex = 3;
        _statement.bindLong(_argIndex, offset);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
            final int _cursorIndexOfPlayListId = _cursor.getColumnIndexOrThrow("playListId");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
            final int _cursorIndexOfLocalQuality = _cursor.getColumnIndexOrThrow("localQuality");
            final int _cursorIndexOfPlayListId_1 = _cursor.getColumnIndexOrThrow("playListId");
            final List<PlayMedia> _result = new ArrayList<PlayMedia>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final PlayMedia _item;
                final String _tmpUri;
                _tmpUri = _cursor.getString(_cursorIndexOfUri);
                final int _tmpPlayListId;
                _tmpPlayListId = _cursor.getInt(_cursorIndexOfPlayListId);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final LocalFileInfo _tmpFileInfo;
                final int _tmpPlayListId_1;
                _tmpPlayListId_1 = _cursor.getInt(_cursorIndexOfPlayListId_1);
                // LocalFileInfo is null only when both localPath and localQuality are null. If
                // only the path is null, an object is still built with a null path.
                if (_cursor.isNull(_cursorIndexOfLocalPath) && _cursor.isNull(_cursorIndexOfLocalQuality)) {
                    _tmpFileInfo = null;
                } else {
                    final String _tmp_localPath;
                    _tmp_localPath = _cursor.getString(_cursorIndexOfLocalPath);
                    final int _tmp_localQuality;
                    _tmp_localQuality = _cursor.getInt(_cursorIndexOfLocalQuality);
                    _tmpFileInfo = new LocalFileInfo(_tmp_localPath,_tmp_localQuality);
                }
                // The playlist id passed to PlayMedia comes from the first playListId column looked
                // up.
                _item = new PlayMedia(_tmpId,_tmpUri,_tmpPlayListId);
                _item.setLocalFileInfo(_tmpFileInfo);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PlayMedia> getPlayMediaInPlayList(int id) {
        // Same join and order as the paged query without LIMIT or OFFSET, so every media of the
        // list loads at once.
        final String _sql = "SELECT * FROM PlayMedia INNER JOIN PlayListPlayMedia ON PlayMedia.id=PlayListPlayMedia.playMediaId WHERE PlayListPlayMedia.playListId=? ORDER BY PlayListPlayMedia.playMediaIndexInList ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
            final int _cursorIndexOfPlayListId = _cursor.getColumnIndexOrThrow("playListId");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
            final int _cursorIndexOfLocalQuality = _cursor.getColumnIndexOrThrow("localQuality");
            final int _cursorIndexOfPlayListId_1 = _cursor.getColumnIndexOrThrow("playListId");
            final List<PlayMedia> _result = new ArrayList<PlayMedia>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final PlayMedia _item;
                final String _tmpUri;
                _tmpUri = _cursor.getString(_cursorIndexOfUri);
                final int _tmpPlayListId;
                _tmpPlayListId = _cursor.getInt(_cursorIndexOfPlayListId);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final LocalFileInfo _tmpFileInfo;
                final int _tmpPlayListId_1;
                _tmpPlayListId_1 = _cursor.getInt(_cursorIndexOfPlayListId_1);
                if (_cursor.isNull(_cursorIndexOfLocalPath) && _cursor.isNull(_cursorIndexOfLocalQuality)) {
                    _tmpFileInfo = null;
                } else {
                    final String _tmp_localPath;
                    _tmp_localPath = _cursor.getString(_cursorIndexOfLocalPath);
                    final int _tmp_localQuality;
                    _tmp_localQuality = _cursor.getInt(_cursorIndexOfLocalQuality);
                    _tmpFileInfo = new LocalFileInfo(_tmp_localPath,_tmp_localQuality);
                }
                _item = new PlayMedia(_tmpId,_tmpUri,_tmpPlayListId);
                _item.setLocalFileInfo(_tmpFileInfo);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

}
