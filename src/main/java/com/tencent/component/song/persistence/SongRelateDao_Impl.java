/*
 * Stores and reads SongRelate rows, each linking one song key to a relate id, relate type and uin
 * with an order, status, modify status and extra text, and joins them to the song table to rebuild
 * Song objects. Writes go through statements set up once in the constructor, and every write
 * method runs inside a database transaction that commits only when no exception escapes. Reads
 * build their SQL per call, because the status filter is an IN list whose length depends on the
 * array passed in, then bind parameters by position and walk the cursor. Every read closes its
 * cursor and releases its pooled query in a finally block. The four song-list queries share one
 * row-to-Song mapping, so a song column change must be applied to all of them.
 */
package com.tencent.component.song.persistence;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.component.song.Song;
import com.tencent.component.song.definition.SongType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import dordara.paradox.data.store.model.LocalFileInfo;

/**
 * Concrete access object for the SongRelate table: the parent SongRelateDao declares the
 * operations overridden here and provides the upsert and upsertBulk bodies that this class wraps
 * in transactions, while this class supplies the SQL text, the positional parameter binding and
 * the cursor-to-object mapping.
 */
public final class SongRelateDao_Impl extends SongRelateDao {
    /**
     * Database given to the constructor, used to open and close transactions and to run read
     * queries. It is held as RoomDatabase even though the constructor only accepts a SongDatabase.
     */
    private final RoomDatabase database;
    /**
     * Writes all eight SongRelate columns for one entity at a time; because the statement is
     * INSERT OR IGNORE, a row that breaks a table constraint is skipped instead of raising an
     * exception.
     */
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * Deletes the single row identified by the four key-like columns uin, relate id, relate type
     * and song key; order, status, modify status and extra play no part in matching.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    /**
     * Rewrites every column of the row that matches the entity's four key-like columns, skipping
     * the row on a constraint violation because of UPDATE OR IGNORE.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Partial update that changes only the order and modifyStatus columns of one row, so callers
     * can reorder without loading and rewriting the whole entity.
     */
    private final SharedSQLiteStatement updateOrderQuery;
    /**
     * Unconditional delete of the whole songrelate table, used by clearAll.
     */
    private final SharedSQLiteStatement deleteAllQuery;

    /**
     * Only a SongDatabase is accepted, and it is passed both to the parent and to every adapter
     * and shared statement, so all of them work on the same connection and take part in the same
     * transactions.
     */
    public SongRelateDao_Impl(final SongDatabase database) {
        super(database);

        this.database = database;
        // The adapter pairs the SQL from createQuery with the bind method below; each call binds a
        // fresh entity into the prepared statement before executing it.
        this.insertionAdapter = new EntityInsertionAdapter<SongRelate>(database) {
            @Override
            public String createQuery() {
                // Column order here fixes the bind indexes 1 to 8 used in bind; reordering the
                // column list without reordering the binds would store values in the wrong
                // columns. When OR IGNORE skips a row, the row id returned to insert is -1.
                return "INSERT OR IGNORE INTO `SongRelate`(`relate_uin`,`relate_id`,`relate_type`,`relate_song_key`,`order`,`status`,`modifyStatus`,`extra`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SongRelate entity) {
                // SupportSQLiteStatement.bindString rejects a null value, so a null uin must be
                // bound explicitly as SQL NULL.
                if (entity.getRelateUin() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getRelateUin());
                }

                statement.bindLong(2, entity.getRelateId());
                // The relate type enum is stored as an int through RelateTypeConverter; every read
                // filter below converts the same way, so changing the mapping would leave existing
                // rows unreachable by their type.
                statement.bindLong(3, RelateTypeConverter.toInt(entity.getRelateType()));
                // Song key, order, status and modify status are all bound as integers, which is
                // how SQLite stores Java longs and ints alike.
                statement.bindLong(4, entity.getRelateSongKey());
                statement.bindLong(5, entity.getOrder());
                statement.bindLong(6, entity.getStatus());
                statement.bindLong(7, entity.getModifyStatus());
                // Extra is optional text; null is written as SQL NULL rather than an empty string.
                if (entity.getExtra() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getExtra());
                }

            }
        };
        // Deletion needs only the four matching columns, so its bind method fills four parameters
        // and ignores the rest of the entity.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<SongRelate>(database) {
            @Override
            public String createQuery() {
                // SQL equality with NULL is never true, so an entity whose uin is null matches no
                // row here and the delete changes nothing.
                return "DELETE FROM `SongRelate` WHERE `relate_uin` = ? AND `relate_id` = ? AND `relate_type` = ? AND `relate_song_key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SongRelate entity) {
                if (entity.getRelateUin() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getRelateUin());
                }

                statement.bindLong(2, entity.getRelateId());
                statement.bindLong(3, RelateTypeConverter.toInt(entity.getRelateType()));
                statement.bindLong(4, entity.getRelateSongKey());
            }
        };
        // Update binds twelve parameters: the eight new column values followed by the four values
        // used to find the row.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<SongRelate>(database) {
            @Override
            public String createQuery() {
                // Because both the SET values and the WHERE values come from the same entity, this
                // statement cannot move a row to a new key; an entity whose key differs from the
                // stored one finds another row or none. A null uin again matches nothing.
                return "UPDATE OR IGNORE `SongRelate` SET `relate_uin` = ?,`relate_id` = ?,`relate_type` = ?,`relate_song_key` = ?,`order` = ?,`status` = ?,`modifyStatus` = ?,`extra` = ? WHERE `relate_uin` = ? AND `relate_id` = ? AND `relate_type` = ? AND `relate_song_key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SongRelate entity) {
                if (entity.getRelateUin() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getRelateUin());
                }

                statement.bindLong(2, entity.getRelateId());
                statement.bindLong(3, RelateTypeConverter.toInt(entity.getRelateType()));
                statement.bindLong(4, entity.getRelateSongKey());
                statement.bindLong(5, entity.getOrder());
                statement.bindLong(6, entity.getStatus());
                statement.bindLong(7, entity.getModifyStatus());
                if (entity.getExtra() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getExtra());
                }

                // key columns again for the WHERE clause
                if (entity.getRelateUin() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getRelateUin());
                }

                // Relate id, converted type and song key complete the WHERE clause in the same
                // order as the SQL text, parameters 10 to 12.
                statement.bindLong(10, entity.getRelateId());
                statement.bindLong(11, RelateTypeConverter.toInt(entity.getRelateType()));
                statement.bindLong(12, entity.getRelateSongKey());
            }
        };
        this.updateOrderQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Parameters are order, modifyStatus, then uin, relate id, relate type and song
                // key, matching the bind order in updateOrder.
                return "UPDATE songrelate SET 'order'=?,'modifyStatus'=? WHERE relate_uin=? AND relate_id=? AND relate_type=? AND relate_song_key=?";
            }
        };
        this.deleteAllQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // No WHERE clause: every relate row for every uin is removed.
                return "DELETE FROM songrelate";
            }
        };
    }

    /**
     * Runs the single insert in its own transaction and returns the new row id, or -1 when INSERT
     * OR IGNORE skipped the row.
     */
    public long insert(SongRelate relate) {
        this.database.beginTransaction();

        long entity;
        try {
            // The id is captured inside the try so it is only returned if the insert did not
            // throw.
            entity = this.insertionAdapter.insertAndReturnId(relate);
            // Marking success before endTransaction is what makes endTransaction commit; if
            // insertAndReturnId throws, this line is skipped and the finally block rolls the work
            // back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return entity;
    }

    @Override
    public long[] insertBulk(Collection<SongRelate> items) {
        this.database.beginTransaction();

        long[] entity;
        try {
            entity = this.insertionAdapter.insertAndReturnIdsArray(items);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return entity;
    }

    /**
     * Deletes the row matching the entity's four key columns; the affected-row count from handle
     * is discarded, so a missing row is silent.
     */
    public void delete(SongRelate relate) {
        this.database.beginTransaction();

        try {
            this.deletionAdapter.handle(relate);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void deleteBulk(Collection<SongRelate> items) {
        this.database.beginTransaction();

        try {
            this.deletionAdapter.handleMultiple(items);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    /**
     * Returns the number of rows the update changed: 0 when no row has the entity's key or when OR
     * IGNORE skipped the change.
     */
    public int update(SongRelate relate) {
        this.database.beginTransaction();

        int entity;
        try {
            entity = 0 + this.updateAdapter.handle(relate);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return entity;
    }

    @Override
    public void updateBulk(Collection<SongRelate> items) {
        this.database.beginTransaction();

        try {
            this.updateAdapter.handleMultiple(items);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public SongRelate upsert(SongRelate relate) {
        this.database.beginTransaction();

        SongRelate entity;
        try {
            // The returned entity is whatever the parent's upsert returns, passed through
            // unchanged once the transaction commits.
            entity = super.upsert(relate);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return entity;
    }

    @Override
    public void upsertBulk(Collection<SongRelate> relates) {
        this.database.beginTransaction();

        try {
            super.upsertBulk(relates);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void updateOrder(String relateUin, long relateId, RelateType relateType, long songKey, long order, int modifyStatus) {
        SupportSQLiteStatement acquire = this.updateOrderQuery.acquire();
        this.database.beginTransaction();

        try {
            acquire.bindLong(1, order);
            acquire.bindLong(2, modifyStatus);
            // A null uin is bound as NULL, which never equals a stored value, so the update then
            // affects no row.
            if (relateUin == null) {
                acquire.bindNull(3);
            } else {
                acquire.bindString(3, relateUin);
            }

            acquire.bindLong(4, relateId);
            acquire.bindLong(5, RelateTypeConverter.toInt(relateType));
            acquire.bindLong(6, songKey);
            // The affected-row count is ignored; when no row matches the six-part key nothing
            // changes and no error is raised.
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateOrderQuery.release(acquire);
        }

    }

    @Override
    public void clearAll() {
        SupportSQLiteStatement acquire = this.deleteAllQuery.acquire();
        this.database.beginTransaction();

        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllQuery.release(acquire);
        }

    }

    @Override
    public List<Song> query0(String uin, long relateId, RelateType relateType, int... status) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The inner join keeps only relate rows whose song key has a matching song row, so a
        // relation pointing at a missing song simply does not appear in the result.
        _stringBuilder.append("SELECT song.* FROM songrelate INNER JOIN song ON songrelate.relate_song_key = song.songKey WHERE songrelate.relate_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND songrelate.relate_type = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND songrelate.relate_uin = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND songrelate.status IN (");
        int _inputSize = status.length;
        // With no status values the clause becomes IN (), which SQLite treats as false, so the
        // query returns an empty list.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // Descending order puts the relation with the largest order value first: orders 3, 7 and 5
        // come back as 7, 5, 3.
        _stringBuilder.append(") ORDER BY songrelate.`order` DESC");
        String _sql = _stringBuilder.toString();
        // Three fixed parameters precede the status placeholders, so the count must track the SQL
        // text exactly or binding overruns or leaves parameters unset.
        int _argCount = 3 + _inputSize;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        _statement.bindLong(1, relateId);
        _statement.bindLong(2, RelateTypeConverter.toInt(relateType));
        // A null uin binds NULL, and relate_uin = NULL is never true, so a null uin always yields
        // an empty list.
        if (uin == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, uin);
        }

        // Status values start right after the three fixed parameters and take consecutive indexes
        // in array order.
        int _argIndex = 4;

        for (int _item : status) {
            _statement.bindLong(_argIndex, _item);
            ++_argIndex;
        }

        // The read runs outside any transaction; the cursor has to be closed in the finally block
        // below.
        Cursor _cursor = this.database.query(_statement);

        List _result;
        try {
            // Column positions are looked up once before the loop; getColumnIndexOrThrow throws
            // IllegalArgumentException if a name is absent from song.*, so a renamed song column
            // breaks these queries at run time rather than at compile time.
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfAlbumId = _cursor.getColumnIndexOrThrow("albumId");
            int _cursorIndexOfAlbumMid = _cursor.getColumnIndexOrThrow("albumMid");
            int _cursorIndexOfAlbumName = _cursor.getColumnIndexOrThrow("albumName");
            int _cursorIndexOfAlbumDisplayName = _cursor.getColumnIndexOrThrow("albumDisplayName");
            int _cursorIndexOfSingers = _cursor.getColumnIndexOrThrow("singers");
            int _cursorIndexOfMid = _cursor.getColumnIndexOrThrow("mid");
            int _cursorIndexOfMediaMid = _cursor.getColumnIndexOrThrow("mediaMid");
            int _cursorIndexOfMvid = _cursor.getColumnIndexOrThrow("mvid");
            int _cursorIndexOfMvwid = _cursor.getColumnIndexOrThrow("mvWatchId");
            int _cursorIndexOfMvwtype = _cursor.getColumnIndexOrThrow("mvWatchType");
            int _cursorIndexOfSongFile = _cursor.getColumnIndexOrThrow("file");
            int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            int _cursorIndexOfVolumeGain = _cursor.getColumnIndexOrThrow("volumeGain");
            int _cursorIndexOfVolumePeak = _cursor.getColumnIndexOrThrow("volumePeak");
            int _cursorIndexOfVolumeLra = _cursor.getColumnIndexOrThrow("volumeLra");
            int _cursorIndexOfTryBegin = _cursor.getColumnIndexOrThrow("tryBegin");
            int _cursorIndexOfTryEnd = _cursor.getColumnIndexOrThrow("tryEnd");
            int _cursorIndexOfBelongCD = _cursor.getColumnIndexOrThrow("belongCD");
            int _cursorIndexOfCdIdx = _cursor.getColumnIndexOrThrow("cdIndex");
            int _cursorIndexOfSongSwitch = _cursor.getColumnIndexOrThrow("songSwitch");
            int _cursorIndexOfActionIcon = _cursor.getColumnIndexOrThrow("actionIcons");
            int _cursorIndexOfPayPlay = _cursor.getColumnIndexOrThrow("payPlay");
            int _cursorIndexOfPayDownload = _cursor.getColumnIndexOrThrow("payDownload");
            int _cursorIndexOfAlert = _cursor.getColumnIndexOrThrow("alert");
            int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("msgId");
            int _cursorIndexOfMessagePay = _cursor.getColumnIndexOrThrow("msgPay");
            int _cursorIndexOfMessageShare = _cursor.getColumnIndexOrThrow("msgShare");
            int _cursorIndexOfMessageFav = _cursor.getColumnIndexOrThrow("msgFav");
            int _cursorIndexOfMessageDownload = _cursor.getColumnIndexOrThrow("msgDownload");
            int _cursorIndexOfPayTrackMonth = _cursor.getColumnIndexOrThrow("payTrackMonth");
            int _cursorIndexOfPayTrackPrice = _cursor.getColumnIndexOrThrow("payTrackPrice");
            int _cursorIndexOfPayAlbumPrice = _cursor.getColumnIndexOrThrow("payAlbumPrice");
            int _cursorIndexOfPayStatus = _cursor.getColumnIndexOrThrow("payStatus");
            int _cursorIndexOfSosoUrl = _cursor.getColumnIndexOrThrow("sosoUrl");
            int _cursorIndexOfDocId = _cursor.getColumnIndexOrThrow("docId");
            int _cursorIndexOfSongFlag = _cursor.getColumnIndexOrThrow("songFlag");
            int _cursorIndexOfLastModified = _cursor.getColumnIndexOrThrow("lastModified");
            int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
            int _cursorIndexOfTrace = _cursor.getColumnIndexOrThrow("trace");
            int _cursorIndexOfTjReport = _cursor.getColumnIndexOrThrow("tjReport");
            int _cursorIndexOfSongKey = _cursor.getColumnIndexOrThrow("songKey");
            int _cursorIndexOfSongMf = _cursor.getColumnIndexOrThrow("songId");
            int _cursorIndexOfSongType = _cursor.getColumnIndexOrThrow("songType");
            int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
            int _cursorIndexOfLocalQuality = _cursor.getColumnIndexOrThrow("localQuality");
            // The list is presized to the cursor's row count, so adding rows never needs to grow
            // it.
            ArrayList _result2 = new ArrayList(_cursor.getCount());

            while (_cursor.moveToNext()) {
                long _tmpSongKey;
                // Song key, songId and songType are read first because the Song constructor needs
                // them; every other field is filled by setters afterwards.
                _tmpSongKey = _cursor.getLong(_cursorIndexOfSongKey);
                long _tmpSongId;
                _tmpSongId = _cursor.getLong(_cursorIndexOfSongMf);
                SongType _tmpSongType;
                // The stored int is turned back into a SongType by Song.SongTypeConverter, the
                // counterpart of how the song table stores it.
                _tmpSongType = Song.SongTypeConverter.toSongType(_cursor.getInt(_cursorIndexOfSongType));
                boolean _tmp;
                // A LocalFileInfo is built when either the local path or the local quality column
                // is non-null; only when both are null does the song get no local file info.
                _tmp = !_cursor.isNull(_cursorIndexOfLocalPath) || !_cursor.isNull(_cursorIndexOfLocalQuality);
                LocalFileInfo _tmpLocalInfo;
                if (_tmp) {
                    String _tmpPath;
                    _tmpPath = _cursor.getString(_cursorIndexOfLocalPath);
                    int _tmpQuality;
                    _tmpQuality = _cursor.getInt(_cursorIndexOfLocalQuality);
                    _tmpLocalInfo = new LocalFileInfo(_tmpPath, _tmpQuality);
                } else {
                    _tmpLocalInfo = null;
                }

                Song _item2 = new Song(_tmpSongKey, _tmpSongId, _tmpSongType);
                _item2.setName(_cursor.getString(_cursorIndexOfName));
                _item2.setAlbumId(_cursor.getLong(_cursorIndexOfAlbumId));
                _item2.setAlbumMid(_cursor.getString(_cursorIndexOfAlbumMid));
                _item2.setAlbumName(_cursor.getString(_cursorIndexOfAlbumName));
                _item2.setAlbumDisplayName(_cursor.getString(_cursorIndexOfAlbumDisplayName));
                // Singers and file are stored as text and decoded by Song's converters, so their
                // format is defined there, not here.
                _item2.setSingers(Song.SingerConverter.toSingers(_cursor.getString(_cursorIndexOfSingers)));
                _item2.setMid(_cursor.getString(_cursorIndexOfMid));
                _item2.setMediaMid(_cursor.getString(_cursorIndexOfMediaMid));
                _item2.setMvid(_cursor.getString(_cursorIndexOfMvid));
                _item2.setMvWatchId(_cursor.getLong(_cursorIndexOfMvwid));
                _item2.setMvWatchType(_cursor.getInt(_cursorIndexOfMvwtype));
                _item2.setFile(Song.SongFileConverter.toSongFile(_cursor.getString(_cursorIndexOfSongFile)));
                _item2.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _item2.setVolumeGain(_cursor.getDouble(_cursorIndexOfVolumeGain));
                _item2.setVolumePeak(_cursor.getDouble(_cursorIndexOfVolumePeak));
                _item2.setVolumeLra(_cursor.getDouble(_cursorIndexOfVolumeLra));
                _item2.setTryBegin(_cursor.getInt(_cursorIndexOfTryBegin));
                _item2.setTryEnd(_cursor.getInt(_cursorIndexOfTryEnd));
                _item2.setBelongCD(_cursor.getInt(_cursorIndexOfBelongCD));
                _item2.setCdIndex(_cursor.getString(_cursorIndexOfCdIdx));
                _item2.setSongSwitch(_cursor.getInt(_cursorIndexOfSongSwitch));
                _item2.setActionIcons(_cursor.getInt(_cursorIndexOfActionIcon));
                _item2.setPayPlay(_cursor.getInt(_cursorIndexOfPayPlay));
                _item2.setPayDownload(_cursor.getInt(_cursorIndexOfPayDownload));
                _item2.setAlert(_cursor.getInt(_cursorIndexOfAlert));
                _item2.setMsgId(_cursor.getInt(_cursorIndexOfMessageId));
                _item2.setMsgPay(_cursor.getInt(_cursorIndexOfMessagePay));
                _item2.setMsgShare(_cursor.getInt(_cursorIndexOfMessageShare));
                _item2.setMsgFav(_cursor.getInt(_cursorIndexOfMessageFav));
                _item2.setMsgDownload(_cursor.getInt(_cursorIndexOfMessageDownload));
                _item2.setPayTrackMonth(_cursor.getInt(_cursorIndexOfPayTrackMonth));
                _item2.setPayTrackPrice(_cursor.getInt(_cursorIndexOfPayTrackPrice));
                _item2.setPayAlbumPrice(_cursor.getInt(_cursorIndexOfPayAlbumPrice));
                _item2.setPayStatus(_cursor.getInt(_cursorIndexOfPayStatus));
                _item2.setSosoUrl(_cursor.getString(_cursorIndexOfSosoUrl));
                _item2.setDocId(_cursor.getString(_cursorIndexOfDocId));
                _item2.setSongFlag(_cursor.getInt(_cursorIndexOfSongFlag));
                _item2.setLastModified(_cursor.getLong(_cursorIndexOfLastModified));
                _item2.setGenre(_cursor.getInt(_cursorIndexOfGenre));
                _item2.setTrace(_cursor.getString(_cursorIndexOfTrace));
                _item2.setTjReport(_cursor.getString(_cursorIndexOfTjReport));
                // Attaches the local file info built above, which may be null when the song has no
                // local columns set.
                _item2.setFilePath(_tmpLocalInfo);
                _result2.add(_item2);
            }

            _result = _result2;
        } finally {
            // Closing the cursor and releasing the pooled query happen even if mapping throws;
            // after release the query object returns to the pool and must not be touched again.
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    @Override
    public List<Song> query0Limit(String uin, long relateId, int limit, RelateType relateType, int... status) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT song.* FROM songrelate INNER JOIN song ON songrelate.relate_song_key = song.songKey WHERE songrelate.relate_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND songrelate.relate_type = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND songrelate.relate_uin = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND songrelate.status IN (");
        int _inputSize = status.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY songrelate.`order` DESC LIMIT ");
        _stringBuilder.append("?");
        String _sql = _stringBuilder.toString();
        int _argCount = 4 + _inputSize;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        _statement.bindLong(1, relateId);
        _statement.bindLong(2, RelateTypeConverter.toInt(relateType));
        if (uin == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, uin);
        }

        int _argIndex = 4;

        for (int _item : status) {
            _statement.bindLong(_argIndex, _item);
            ++_argIndex;
        }

        // The limit goes in the final slot, _argCount, which is always one past the last status
        // placeholder.
        _statement.bindLong(_argCount, limit);
        Cursor _cursor = this.database.query(_statement);

        List _result;
        try {
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfAlbumId = _cursor.getColumnIndexOrThrow("albumId");
            int _cursorIndexOfAlbumMid = _cursor.getColumnIndexOrThrow("albumMid");
            int _cursorIndexOfAlbumName = _cursor.getColumnIndexOrThrow("albumName");
            int _cursorIndexOfAlbumDisplayName = _cursor.getColumnIndexOrThrow("albumDisplayName");
            int _cursorIndexOfSingers = _cursor.getColumnIndexOrThrow("singers");
            int _cursorIndexOfMid = _cursor.getColumnIndexOrThrow("mid");
            int _cursorIndexOfMediaMid = _cursor.getColumnIndexOrThrow("mediaMid");
            int _cursorIndexOfMvid = _cursor.getColumnIndexOrThrow("mvid");
            int _cursorIndexOfMvwid = _cursor.getColumnIndexOrThrow("mvWatchId");
            int _cursorIndexOfMvwtype = _cursor.getColumnIndexOrThrow("mvWatchType");
            int _cursorIndexOfSongFile = _cursor.getColumnIndexOrThrow("file");
            int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            int _cursorIndexOfVolumeGain = _cursor.getColumnIndexOrThrow("volumeGain");
            int _cursorIndexOfVolumePeak = _cursor.getColumnIndexOrThrow("volumePeak");
            int _cursorIndexOfVolumeLra = _cursor.getColumnIndexOrThrow("volumeLra");
            int _cursorIndexOfTryBegin = _cursor.getColumnIndexOrThrow("tryBegin");
            int _cursorIndexOfTryEnd = _cursor.getColumnIndexOrThrow("tryEnd");
            int _cursorIndexOfBelongCD = _cursor.getColumnIndexOrThrow("belongCD");
            int _cursorIndexOfCdIdx = _cursor.getColumnIndexOrThrow("cdIndex");
            int _cursorIndexOfSongSwitch = _cursor.getColumnIndexOrThrow("songSwitch");
            int _cursorIndexOfActionIcon = _cursor.getColumnIndexOrThrow("actionIcons");
            int _cursorIndexOfPayPlay = _cursor.getColumnIndexOrThrow("payPlay");
            int _cursorIndexOfPayDownload = _cursor.getColumnIndexOrThrow("payDownload");
            int _cursorIndexOfAlert = _cursor.getColumnIndexOrThrow("alert");
            int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("msgId");
            int _cursorIndexOfMessagePay = _cursor.getColumnIndexOrThrow("msgPay");
            int _cursorIndexOfMessageShare = _cursor.getColumnIndexOrThrow("msgShare");
            int _cursorIndexOfMessageFav = _cursor.getColumnIndexOrThrow("msgFav");
            int _cursorIndexOfMessageDownload = _cursor.getColumnIndexOrThrow("msgDownload");
            int _cursorIndexOfPayTrackMonth = _cursor.getColumnIndexOrThrow("payTrackMonth");
            int _cursorIndexOfPayTrackPrice = _cursor.getColumnIndexOrThrow("payTrackPrice");
            int _cursorIndexOfPayAlbumPrice = _cursor.getColumnIndexOrThrow("payAlbumPrice");
            int _cursorIndexOfPayStatus = _cursor.getColumnIndexOrThrow("payStatus");
            int _cursorIndexOfSosoUrl = _cursor.getColumnIndexOrThrow("sosoUrl");
            int _cursorIndexOfDocId = _cursor.getColumnIndexOrThrow("docId");
            int _cursorIndexOfSongFlag = _cursor.getColumnIndexOrThrow("songFlag");
            int _cursorIndexOfLastModified = _cursor.getColumnIndexOrThrow("lastModified");
            int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
            int _cursorIndexOfTrace = _cursor.getColumnIndexOrThrow("trace");
            int _cursorIndexOfTjReport = _cursor.getColumnIndexOrThrow("tjReport");
            int _cursorIndexOfSongKey = _cursor.getColumnIndexOrThrow("songKey");
            int _cursorIndexOfSongMf = _cursor.getColumnIndexOrThrow("songId");
            int _cursorIndexOfSongType = _cursor.getColumnIndexOrThrow("songType");
            int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
            int _cursorIndexOfLocalQuality = _cursor.getColumnIndexOrThrow("localQuality");
            ArrayList _result2 = new ArrayList(_cursor.getCount());

            // Same row mapping as query0; any change here must be repeated in query0, query1 and
            // query1Limit.
            while (_cursor.moveToNext()) {
                long _tmpSongKey;
                _tmpSongKey = _cursor.getLong(_cursorIndexOfSongKey);
                long _tmpSongId;
                _tmpSongId = _cursor.getLong(_cursorIndexOfSongMf);
                SongType _tmpSongType;
                _tmpSongType = Song.SongTypeConverter.toSongType(_cursor.getInt(_cursorIndexOfSongType));
                boolean _tmp;
                _tmp = !_cursor.isNull(_cursorIndexOfLocalPath) || !_cursor.isNull(_cursorIndexOfLocalQuality);
                LocalFileInfo _tmpLocalInfo;
                if (_tmp) {
                    String _tmpPath;
                    _tmpPath = _cursor.getString(_cursorIndexOfLocalPath);
                    int _tmpQuality;
                    _tmpQuality = _cursor.getInt(_cursorIndexOfLocalQuality);
                    _tmpLocalInfo = new LocalFileInfo(_tmpPath, _tmpQuality);
                } else {
                    _tmpLocalInfo = null;
                }

                Song _item2 = new Song(_tmpSongKey, _tmpSongId, _tmpSongType);
                _item2.setName(_cursor.getString(_cursorIndexOfName));
                _item2.setAlbumId(_cursor.getLong(_cursorIndexOfAlbumId));
                _item2.setAlbumMid(_cursor.getString(_cursorIndexOfAlbumMid));
                _item2.setAlbumName(_cursor.getString(_cursorIndexOfAlbumName));
                _item2.setAlbumDisplayName(_cursor.getString(_cursorIndexOfAlbumDisplayName));
                _item2.setSingers(Song.SingerConverter.toSingers(_cursor.getString(_cursorIndexOfSingers)));
                _item2.setMid(_cursor.getString(_cursorIndexOfMid));
                _item2.setMediaMid(_cursor.getString(_cursorIndexOfMediaMid));
                _item2.setMvid(_cursor.getString(_cursorIndexOfMvid));
                _item2.setMvWatchId(_cursor.getLong(_cursorIndexOfMvwid));
                _item2.setMvWatchType(_cursor.getInt(_cursorIndexOfMvwtype));
                _item2.setFile(Song.SongFileConverter.toSongFile(_cursor.getString(_cursorIndexOfSongFile)));
                _item2.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _item2.setVolumeGain(_cursor.getDouble(_cursorIndexOfVolumeGain));
                _item2.setVolumePeak(_cursor.getDouble(_cursorIndexOfVolumePeak));
                _item2.setVolumeLra(_cursor.getDouble(_cursorIndexOfVolumeLra));
                _item2.setTryBegin(_cursor.getInt(_cursorIndexOfTryBegin));
                _item2.setTryEnd(_cursor.getInt(_cursorIndexOfTryEnd));
                _item2.setBelongCD(_cursor.getInt(_cursorIndexOfBelongCD));
                _item2.setCdIndex(_cursor.getString(_cursorIndexOfCdIdx));
                _item2.setSongSwitch(_cursor.getInt(_cursorIndexOfSongSwitch));
                _item2.setActionIcons(_cursor.getInt(_cursorIndexOfActionIcon));
                _item2.setPayPlay(_cursor.getInt(_cursorIndexOfPayPlay));
                _item2.setPayDownload(_cursor.getInt(_cursorIndexOfPayDownload));
                _item2.setAlert(_cursor.getInt(_cursorIndexOfAlert));
                _item2.setMsgId(_cursor.getInt(_cursorIndexOfMessageId));
                _item2.setMsgPay(_cursor.getInt(_cursorIndexOfMessagePay));
                _item2.setMsgShare(_cursor.getInt(_cursorIndexOfMessageShare));
                _item2.setMsgFav(_cursor.getInt(_cursorIndexOfMessageFav));
                _item2.setMsgDownload(_cursor.getInt(_cursorIndexOfMessageDownload));
                _item2.setPayTrackMonth(_cursor.getInt(_cursorIndexOfPayTrackMonth));
                _item2.setPayTrackPrice(_cursor.getInt(_cursorIndexOfPayTrackPrice));
                _item2.setPayAlbumPrice(_cursor.getInt(_cursorIndexOfPayAlbumPrice));
                _item2.setPayStatus(_cursor.getInt(_cursorIndexOfPayStatus));
                _item2.setSosoUrl(_cursor.getString(_cursorIndexOfSosoUrl));
                _item2.setDocId(_cursor.getString(_cursorIndexOfDocId));
                _item2.setSongFlag(_cursor.getInt(_cursorIndexOfSongFlag));
                _item2.setLastModified(_cursor.getLong(_cursorIndexOfLastModified));
                _item2.setGenre(_cursor.getInt(_cursorIndexOfGenre));
                _item2.setTrace(_cursor.getString(_cursorIndexOfTrace));
                _item2.setTjReport(_cursor.getString(_cursorIndexOfTjReport));
                _item2.setFilePath(_tmpLocalInfo);
                _result2.add(_item2);
            }

            _result = _result2;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    @Override
    public List<Song> query1(String uin, long relateId, RelateType relateType, int[] status, int modifyStatus) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT song.* FROM songrelate INNER JOIN song ON songrelate.relate_song_key = song.songKey WHERE songrelate.relate_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND songrelate.relate_type = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND songrelate.relate_uin = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND songrelate.status IN (");
        int _inputSize = status.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // The modifyStatus test follows the IN list in the SQL text, so its parameter comes after
        // every status value.
        _stringBuilder.append(") AND songrelate.modifyStatus = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ORDER BY songrelate.`order` DESC");
        String _sql = _stringBuilder.toString();
        int _argCount = 4 + _inputSize;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        _statement.bindLong(1, relateId);
        _statement.bindLong(2, RelateTypeConverter.toInt(relateType));
        if (uin == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, uin);
        }

        int _argIndex = 4;

        for (int _item : status) {
            _statement.bindLong(_argIndex, _item);
            ++_argIndex;
        }

        // With n status values the modifyStatus parameter sits at 4 + n, which is also the final
        // slot; for status {2} it is bound at index 5.
        _statement.bindLong(_argCount, modifyStatus);
        Cursor _cursor = this.database.query(_statement);

        List _result;
        try {
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfAlbumId = _cursor.getColumnIndexOrThrow("albumId");
            int _cursorIndexOfAlbumMid = _cursor.getColumnIndexOrThrow("albumMid");
            int _cursorIndexOfAlbumName = _cursor.getColumnIndexOrThrow("albumName");
            int _cursorIndexOfAlbumDisplayName = _cursor.getColumnIndexOrThrow("albumDisplayName");
            int _cursorIndexOfSingers = _cursor.getColumnIndexOrThrow("singers");
            int _cursorIndexOfMid = _cursor.getColumnIndexOrThrow("mid");
            int _cursorIndexOfMediaMid = _cursor.getColumnIndexOrThrow("mediaMid");
            int _cursorIndexOfMvid = _cursor.getColumnIndexOrThrow("mvid");
            int _cursorIndexOfMvwid = _cursor.getColumnIndexOrThrow("mvWatchId");
            int _cursorIndexOfMvwtype = _cursor.getColumnIndexOrThrow("mvWatchType");
            int _cursorIndexOfSongFile = _cursor.getColumnIndexOrThrow("file");
            int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            int _cursorIndexOfVolumeGain = _cursor.getColumnIndexOrThrow("volumeGain");
            int _cursorIndexOfVolumePeak = _cursor.getColumnIndexOrThrow("volumePeak");
            int _cursorIndexOfVolumeLra = _cursor.getColumnIndexOrThrow("volumeLra");
            int _cursorIndexOfTryBegin = _cursor.getColumnIndexOrThrow("tryBegin");
            int _cursorIndexOfTryEnd = _cursor.getColumnIndexOrThrow("tryEnd");
            int _cursorIndexOfBelongCD = _cursor.getColumnIndexOrThrow("belongCD");
            int _cursorIndexOfCdIdx = _cursor.getColumnIndexOrThrow("cdIndex");
            int _cursorIndexOfSongSwitch = _cursor.getColumnIndexOrThrow("songSwitch");
            int _cursorIndexOfActionIcon = _cursor.getColumnIndexOrThrow("actionIcons");
            int _cursorIndexOfPayPlay = _cursor.getColumnIndexOrThrow("payPlay");
            int _cursorIndexOfPayDownload = _cursor.getColumnIndexOrThrow("payDownload");
            int _cursorIndexOfAlert = _cursor.getColumnIndexOrThrow("alert");
            int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("msgId");
            int _cursorIndexOfMessagePay = _cursor.getColumnIndexOrThrow("msgPay");
            int _cursorIndexOfMessageShare = _cursor.getColumnIndexOrThrow("msgShare");
            int _cursorIndexOfMessageFav = _cursor.getColumnIndexOrThrow("msgFav");
            int _cursorIndexOfMessageDownload = _cursor.getColumnIndexOrThrow("msgDownload");
            int _cursorIndexOfPayTrackMonth = _cursor.getColumnIndexOrThrow("payTrackMonth");
            int _cursorIndexOfPayTrackPrice = _cursor.getColumnIndexOrThrow("payTrackPrice");
            int _cursorIndexOfPayAlbumPrice = _cursor.getColumnIndexOrThrow("payAlbumPrice");
            int _cursorIndexOfPayStatus = _cursor.getColumnIndexOrThrow("payStatus");
            int _cursorIndexOfSosoUrl = _cursor.getColumnIndexOrThrow("sosoUrl");
            int _cursorIndexOfDocId = _cursor.getColumnIndexOrThrow("docId");
            int _cursorIndexOfSongFlag = _cursor.getColumnIndexOrThrow("songFlag");
            int _cursorIndexOfLastModified = _cursor.getColumnIndexOrThrow("lastModified");
            int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
            int _cursorIndexOfTrace = _cursor.getColumnIndexOrThrow("trace");
            int _cursorIndexOfTjReport = _cursor.getColumnIndexOrThrow("tjReport");
            int _cursorIndexOfSongKey = _cursor.getColumnIndexOrThrow("songKey");
            int _cursorIndexOfSongMf = _cursor.getColumnIndexOrThrow("songId");
            int _cursorIndexOfSongType = _cursor.getColumnIndexOrThrow("songType");
            int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
            int _cursorIndexOfLocalQuality = _cursor.getColumnIndexOrThrow("localQuality");
            ArrayList _result2 = new ArrayList(_cursor.getCount());

            // Same row mapping as query0, applied to the rows that also pass the modifyStatus
            // filter.
            while (_cursor.moveToNext()) {
                long _tmpSongKey;
                _tmpSongKey = _cursor.getLong(_cursorIndexOfSongKey);
                long _tmpSongId;
                _tmpSongId = _cursor.getLong(_cursorIndexOfSongMf);
                SongType _tmpSongType;
                _tmpSongType = Song.SongTypeConverter.toSongType(_cursor.getInt(_cursorIndexOfSongType));
                boolean _tmp;
                _tmp = !_cursor.isNull(_cursorIndexOfLocalPath) || !_cursor.isNull(_cursorIndexOfLocalQuality);
                LocalFileInfo _tmpLocalInfo;
                if (_tmp) {
                    String _tmpPath;
                    _tmpPath = _cursor.getString(_cursorIndexOfLocalPath);
                    int _tmpQuality;
                    _tmpQuality = _cursor.getInt(_cursorIndexOfLocalQuality);
                    _tmpLocalInfo = new LocalFileInfo(_tmpPath, _tmpQuality);
                } else {
                    _tmpLocalInfo = null;
                }

                Song _item2 = new Song(_tmpSongKey, _tmpSongId, _tmpSongType);
                _item2.setName(_cursor.getString(_cursorIndexOfName));
                _item2.setAlbumId(_cursor.getLong(_cursorIndexOfAlbumId));
                _item2.setAlbumMid(_cursor.getString(_cursorIndexOfAlbumMid));
                _item2.setAlbumName(_cursor.getString(_cursorIndexOfAlbumName));
                _item2.setAlbumDisplayName(_cursor.getString(_cursorIndexOfAlbumDisplayName));
                _item2.setSingers(Song.SingerConverter.toSingers(_cursor.getString(_cursorIndexOfSingers)));
                _item2.setMid(_cursor.getString(_cursorIndexOfMid));
                _item2.setMediaMid(_cursor.getString(_cursorIndexOfMediaMid));
                _item2.setMvid(_cursor.getString(_cursorIndexOfMvid));
                _item2.setMvWatchId(_cursor.getLong(_cursorIndexOfMvwid));
                _item2.setMvWatchType(_cursor.getInt(_cursorIndexOfMvwtype));
                _item2.setFile(Song.SongFileConverter.toSongFile(_cursor.getString(_cursorIndexOfSongFile)));
                _item2.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _item2.setVolumeGain(_cursor.getDouble(_cursorIndexOfVolumeGain));
                _item2.setVolumePeak(_cursor.getDouble(_cursorIndexOfVolumePeak));
                _item2.setVolumeLra(_cursor.getDouble(_cursorIndexOfVolumeLra));
                _item2.setTryBegin(_cursor.getInt(_cursorIndexOfTryBegin));
                _item2.setTryEnd(_cursor.getInt(_cursorIndexOfTryEnd));
                _item2.setBelongCD(_cursor.getInt(_cursorIndexOfBelongCD));
                _item2.setCdIndex(_cursor.getString(_cursorIndexOfCdIdx));
                _item2.setSongSwitch(_cursor.getInt(_cursorIndexOfSongSwitch));
                _item2.setActionIcons(_cursor.getInt(_cursorIndexOfActionIcon));
                _item2.setPayPlay(_cursor.getInt(_cursorIndexOfPayPlay));
                _item2.setPayDownload(_cursor.getInt(_cursorIndexOfPayDownload));
                _item2.setAlert(_cursor.getInt(_cursorIndexOfAlert));
                _item2.setMsgId(_cursor.getInt(_cursorIndexOfMessageId));
                _item2.setMsgPay(_cursor.getInt(_cursorIndexOfMessagePay));
                _item2.setMsgShare(_cursor.getInt(_cursorIndexOfMessageShare));
                _item2.setMsgFav(_cursor.getInt(_cursorIndexOfMessageFav));
                _item2.setMsgDownload(_cursor.getInt(_cursorIndexOfMessageDownload));
                _item2.setPayTrackMonth(_cursor.getInt(_cursorIndexOfPayTrackMonth));
                _item2.setPayTrackPrice(_cursor.getInt(_cursorIndexOfPayTrackPrice));
                _item2.setPayAlbumPrice(_cursor.getInt(_cursorIndexOfPayAlbumPrice));
                _item2.setPayStatus(_cursor.getInt(_cursorIndexOfPayStatus));
                _item2.setSosoUrl(_cursor.getString(_cursorIndexOfSosoUrl));
                _item2.setDocId(_cursor.getString(_cursorIndexOfDocId));
                _item2.setSongFlag(_cursor.getInt(_cursorIndexOfSongFlag));
                _item2.setLastModified(_cursor.getLong(_cursorIndexOfLastModified));
                _item2.setGenre(_cursor.getInt(_cursorIndexOfGenre));
                _item2.setTrace(_cursor.getString(_cursorIndexOfTrace));
                _item2.setTjReport(_cursor.getString(_cursorIndexOfTjReport));
                _item2.setFilePath(_tmpLocalInfo);
                _result2.add(_item2);
            }

            _result = _result2;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    @Override
    public List<Song> query1Limit(String uin, long relateId, int limit, RelateType relateType, int[] status, int modifyStatus) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT song.* FROM songrelate INNER JOIN song ON songrelate.relate_song_key = song.songKey WHERE songrelate.relate_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND songrelate.relate_type = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND songrelate.relate_uin = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND songrelate.status IN (");
        int _inputSize = status.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND songrelate.modifyStatus = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ORDER BY songrelate.`order` DESC LIMIT ");
        _stringBuilder.append("?");
        String _sql = _stringBuilder.toString();
        int _argCount = 5 + _inputSize;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        _statement.bindLong(1, relateId);
        _statement.bindLong(2, RelateTypeConverter.toInt(relateType));
        if (uin == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, uin);
        }

        int _argIndex = 4;

        for (int _item : status) {
            _statement.bindLong(_argIndex, _item);
            ++_argIndex;
        }

        // modifyStatus is placed by offset from the status count and the limit by the total count,
        // matching the order of the two placeholders at the end of the SQL.
        _statement.bindLong(_inputSize + 4, modifyStatus);
        _statement.bindLong(_argCount, limit);
        Cursor _cursor = this.database.query(_statement);

        List _result;
        try {
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfAlbumId = _cursor.getColumnIndexOrThrow("albumId");
            int _cursorIndexOfAlbumMid = _cursor.getColumnIndexOrThrow("albumMid");
            int _cursorIndexOfAlbumName = _cursor.getColumnIndexOrThrow("albumName");
            int _cursorIndexOfAlbumDisplayName = _cursor.getColumnIndexOrThrow("albumDisplayName");
            int _cursorIndexOfSingers = _cursor.getColumnIndexOrThrow("singers");
            int _cursorIndexOfMid = _cursor.getColumnIndexOrThrow("mid");
            int _cursorIndexOfMediaMid = _cursor.getColumnIndexOrThrow("mediaMid");
            int _cursorIndexOfMvid = _cursor.getColumnIndexOrThrow("mvid");
            int _cursorIndexOfMvwid = _cursor.getColumnIndexOrThrow("mvWatchId");
            int _cursorIndexOfMvwtype = _cursor.getColumnIndexOrThrow("mvWatchType");
            int _cursorIndexOfSongFile = _cursor.getColumnIndexOrThrow("file");
            int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            int _cursorIndexOfVolumeGain = _cursor.getColumnIndexOrThrow("volumeGain");
            int _cursorIndexOfVolumePeak = _cursor.getColumnIndexOrThrow("volumePeak");
            int _cursorIndexOfVolumeLra = _cursor.getColumnIndexOrThrow("volumeLra");
            int _cursorIndexOfTryBegin = _cursor.getColumnIndexOrThrow("tryBegin");
            int _cursorIndexOfTryEnd = _cursor.getColumnIndexOrThrow("tryEnd");
            int _cursorIndexOfBelongCD = _cursor.getColumnIndexOrThrow("belongCD");
            int _cursorIndexOfCdIdx = _cursor.getColumnIndexOrThrow("cdIndex");
            int _cursorIndexOfSongSwitch = _cursor.getColumnIndexOrThrow("songSwitch");
            int _cursorIndexOfActionIcon = _cursor.getColumnIndexOrThrow("actionIcons");
            int _cursorIndexOfPayPlay = _cursor.getColumnIndexOrThrow("payPlay");
            int _cursorIndexOfPayDownload = _cursor.getColumnIndexOrThrow("payDownload");
            int _cursorIndexOfAlert = _cursor.getColumnIndexOrThrow("alert");
            int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("msgId");
            int _cursorIndexOfMessagePay = _cursor.getColumnIndexOrThrow("msgPay");
            int _cursorIndexOfMessageShare = _cursor.getColumnIndexOrThrow("msgShare");
            int _cursorIndexOfMessageFav = _cursor.getColumnIndexOrThrow("msgFav");
            int _cursorIndexOfMessageDownload = _cursor.getColumnIndexOrThrow("msgDownload");
            int _cursorIndexOfPayTrackMonth = _cursor.getColumnIndexOrThrow("payTrackMonth");
            int _cursorIndexOfPayTrackPrice = _cursor.getColumnIndexOrThrow("payTrackPrice");
            int _cursorIndexOfPayAlbumPrice = _cursor.getColumnIndexOrThrow("payAlbumPrice");
            int _cursorIndexOfPayStatus = _cursor.getColumnIndexOrThrow("payStatus");
            int _cursorIndexOfSosoUrl = _cursor.getColumnIndexOrThrow("sosoUrl");
            int _cursorIndexOfDocId = _cursor.getColumnIndexOrThrow("docId");
            int _cursorIndexOfSongFlag = _cursor.getColumnIndexOrThrow("songFlag");
            int _cursorIndexOfLastModified = _cursor.getColumnIndexOrThrow("lastModified");
            int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
            int _cursorIndexOfTrace = _cursor.getColumnIndexOrThrow("trace");
            int _cursorIndexOfTjReport = _cursor.getColumnIndexOrThrow("tjReport");
            int _cursorIndexOfSongKey = _cursor.getColumnIndexOrThrow("songKey");
            int _cursorIndexOfSongMf = _cursor.getColumnIndexOrThrow("songId");
            int _cursorIndexOfSongType = _cursor.getColumnIndexOrThrow("songType");
            int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
            int _cursorIndexOfLocalQuality = _cursor.getColumnIndexOrThrow("localQuality");
            ArrayList _result2 = new ArrayList(_cursor.getCount());

            // Same row mapping as query0, applied after both filters and the limit.
            while (_cursor.moveToNext()) {
                long _tmpSongKey;
                _tmpSongKey = _cursor.getLong(_cursorIndexOfSongKey);
                long _tmpSongId;
                _tmpSongId = _cursor.getLong(_cursorIndexOfSongMf);
                SongType _tmpSongType;
                _tmpSongType = Song.SongTypeConverter.toSongType(_cursor.getInt(_cursorIndexOfSongType));
                boolean _tmp;
                _tmp = !_cursor.isNull(_cursorIndexOfLocalPath) || !_cursor.isNull(_cursorIndexOfLocalQuality);
                LocalFileInfo _tmpLocalInfo;
                if (_tmp) {
                    String _tmpPath;
                    _tmpPath = _cursor.getString(_cursorIndexOfLocalPath);
                    int _tmpQuality;
                    _tmpQuality = _cursor.getInt(_cursorIndexOfLocalQuality);
                    _tmpLocalInfo = new LocalFileInfo(_tmpPath, _tmpQuality);
                } else {
                    _tmpLocalInfo = null;
                }

                Song _item2 = new Song(_tmpSongKey, _tmpSongId, _tmpSongType);
                _item2.setName(_cursor.getString(_cursorIndexOfName));
                _item2.setAlbumId(_cursor.getLong(_cursorIndexOfAlbumId));
                _item2.setAlbumMid(_cursor.getString(_cursorIndexOfAlbumMid));
                _item2.setAlbumName(_cursor.getString(_cursorIndexOfAlbumName));
                _item2.setAlbumDisplayName(_cursor.getString(_cursorIndexOfAlbumDisplayName));
                _item2.setSingers(Song.SingerConverter.toSingers(_cursor.getString(_cursorIndexOfSingers)));
                _item2.setMid(_cursor.getString(_cursorIndexOfMid));
                _item2.setMediaMid(_cursor.getString(_cursorIndexOfMediaMid));
                _item2.setMvid(_cursor.getString(_cursorIndexOfMvid));
                _item2.setMvWatchId(_cursor.getLong(_cursorIndexOfMvwid));
                _item2.setMvWatchType(_cursor.getInt(_cursorIndexOfMvwtype));
                _item2.setFile(Song.SongFileConverter.toSongFile(_cursor.getString(_cursorIndexOfSongFile)));
                _item2.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _item2.setVolumeGain(_cursor.getDouble(_cursorIndexOfVolumeGain));
                _item2.setVolumePeak(_cursor.getDouble(_cursorIndexOfVolumePeak));
                _item2.setVolumeLra(_cursor.getDouble(_cursorIndexOfVolumeLra));
                _item2.setTryBegin(_cursor.getInt(_cursorIndexOfTryBegin));
                _item2.setTryEnd(_cursor.getInt(_cursorIndexOfTryEnd));
                _item2.setBelongCD(_cursor.getInt(_cursorIndexOfBelongCD));
                _item2.setCdIndex(_cursor.getString(_cursorIndexOfCdIdx));
                _item2.setSongSwitch(_cursor.getInt(_cursorIndexOfSongSwitch));
                _item2.setActionIcons(_cursor.getInt(_cursorIndexOfActionIcon));
                _item2.setPayPlay(_cursor.getInt(_cursorIndexOfPayPlay));
                _item2.setPayDownload(_cursor.getInt(_cursorIndexOfPayDownload));
                _item2.setAlert(_cursor.getInt(_cursorIndexOfAlert));
                _item2.setMsgId(_cursor.getInt(_cursorIndexOfMessageId));
                _item2.setMsgPay(_cursor.getInt(_cursorIndexOfMessagePay));
                _item2.setMsgShare(_cursor.getInt(_cursorIndexOfMessageShare));
                _item2.setMsgFav(_cursor.getInt(_cursorIndexOfMessageFav));
                _item2.setMsgDownload(_cursor.getInt(_cursorIndexOfMessageDownload));
                _item2.setPayTrackMonth(_cursor.getInt(_cursorIndexOfPayTrackMonth));
                _item2.setPayTrackPrice(_cursor.getInt(_cursorIndexOfPayTrackPrice));
                _item2.setPayAlbumPrice(_cursor.getInt(_cursorIndexOfPayAlbumPrice));
                _item2.setPayStatus(_cursor.getInt(_cursorIndexOfPayStatus));
                _item2.setSosoUrl(_cursor.getString(_cursorIndexOfSosoUrl));
                _item2.setDocId(_cursor.getString(_cursorIndexOfDocId));
                _item2.setSongFlag(_cursor.getInt(_cursorIndexOfSongFlag));
                _item2.setLastModified(_cursor.getLong(_cursorIndexOfLastModified));
                _item2.setGenre(_cursor.getInt(_cursorIndexOfGenre));
                _item2.setTrace(_cursor.getString(_cursorIndexOfTrace));
                _item2.setTjReport(_cursor.getString(_cursorIndexOfTjReport));
                _item2.setFilePath(_tmpLocalInfo);
                _result2.add(_item2);
            }

            _result = _result2;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    @Override
    public int inRelation(String uin, long songKey, long relateId, RelateType relateType, int[] status) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // LIMIT 1 applies to the single aggregate row, not to the rows counted, so the result is
        // the full number of matches, which can exceed 1.
        _stringBuilder.append("SELECT count(relate_id) FROM songrelate WHERE songrelate.relate_song_key = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND songrelate.relate_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND songrelate.relate_type = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND songrelate.relate_uin = ");
        _stringBuilder.append("?");
        // An empty status array again yields IN (), which matches nothing, so the count is 0.
        _stringBuilder.append(" AND status in (");
        int _inputSize = status.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") LIMIT 1");
        String _sql = _stringBuilder.toString();
        int _argCount = 4 + _inputSize;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // Parameter order differs from the song-list queries: song key comes first, then relate
        // id, type and uin, and statuses start at index 5.
        _statement.bindLong(1, songKey);
        _statement.bindLong(2, relateId);
        _statement.bindLong(3, RelateTypeConverter.toInt(relateType));
        if (uin == null) {
            _statement.bindNull(4);
        } else {
            _statement.bindString(4, uin);
        }

        int _argIndex = 5;

        for (int _item : status) {
            _statement.bindLong(_argIndex, _item);
            ++_argIndex;
        }

        Cursor _cursor = this.database.query(_statement);

        int _result;
        try {
            // An aggregate query always yields one row, so the 0 fallback is only reached if the
            // cursor is empty for another reason.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    @Override
    public int size() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(*) FROM songrelate", 0);
        Cursor _cursor = this.database.query(_statement);

        int _result;
        try {
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    @Override
    public List<Long> queryValidIds(String modifyUin, RelateType relateType, int[] modifyStatus) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT DISTINCT relate_id FROM songrelate WHERE relate_uin=");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND relate_type=");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND relate_id > 0 AND status in (");
        int _inputSize = modifyStatus.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        // Two fixed parameters, uin and type, come first, so status placeholders start at index 3.
        int _argCount = 2 + _inputSize;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        if (modifyUin == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, modifyUin);
        }

        _statement.bindLong(2, RelateTypeConverter.toInt(relateType));
        int _argIndex = 3;

        for (int _item : modifyStatus) {
            _statement.bindLong(_argIndex, _item);
            ++_argIndex;
        }

        Cursor _cursor = this.database.query(_statement);

        List _result;
        try {
            ArrayList _result2 = new ArrayList(_cursor.getCount());

            // Each row holds a single relate id in column 0; row order is whatever SQLite returns,
            // since there is no ORDER BY.
            while (_cursor.moveToNext()) {
                Long _item2;
                if (_cursor.isNull(0)) {
                    _item2 = null;
                } else {
                    _item2 = _cursor.getLong(0);
                }

                _result2.add(_item2);
            }

            _result = _result2;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    @Override
    public List<Long> queryValidIds(String uin, RelateType relateType, int[] status, int modifyStatus) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT DISTINCT relate_id FROM songrelate WHERE relate_uin=");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND relate_type=");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND relate_id > 0 AND status in (");
        int _inputSize = status.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND modifyStatus = ");
        _stringBuilder.append("?");
        String _sql = _stringBuilder.toString();
        int _argCount = 3 + _inputSize;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        if (uin == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uin);
        }

        _statement.bindLong(2, RelateTypeConverter.toInt(relateType));
        int _argIndex = 3;

        for (int _item : status) {
            _statement.bindLong(_argIndex, _item);
            ++_argIndex;
        }

        // The final slot equals the argument count because the modifyStatus placeholder is the
        // last one in the SQL text.
        _statement.bindLong(_argCount, modifyStatus);
        Cursor _cursor = this.database.query(_statement);

        List _result;
        try {
            ArrayList _result2 = new ArrayList(_cursor.getCount());

            while (_cursor.moveToNext()) {
                Long _item2;
                if (_cursor.isNull(0)) {
                    _item2 = null;
                } else {
                    _item2 = _cursor.getLong(0);
                }

                _result2.add(_item2);
            }

            _result = _result2;
        } finally {
            // As in every read here, the cursor is closed and the pooled query released even if
            // building the list throws.
            _cursor.close();
            _statement.release();
        }

        return _result;
    }
}
