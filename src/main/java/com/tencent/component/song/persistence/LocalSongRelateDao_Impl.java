/*
 * Backs LocalSongRelateDao with three SQL statement adapters over the LocalSongRelate table and a
 * query that joins that table to Song rows. Every write method follows the same pattern: begin a
 * transaction on the song database, do the work, mark it successful, and end it in finally. So an
 * exception rolls the whole call back. upsert, upsertBulk and the SongInfo-list insert and delete
 * keep the superclass's logic and only wrap it this way, so all the rows that logic writes commit
 * or roll back as one unit. query0 reads the songs marked local, in list order.
 */
package com.tencent.component.song.persistence;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.component.song.Song;
import com.tencent.component.song.SongInfo;
import com.tencent.component.song.definition.SongType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import dordara.paradox.data.store.model.LocalFileInfo;

/**
 * Room DAO implementation for LocalSongRelate, in the form Room 2.2.5 generates.
 */
@SuppressWarnings("unchecked")
public final class LocalSongRelateDao_Impl extends LocalSongRelateDao {
    /**
     * Every statement and transaction here runs on this database. It is the same object handed to
     * the superclass constructor.
     */
    private final RoomDatabase __db;

    /**
     * Adds one relate row per value. With OR IGNORE, a key that is already stored keeps its old
     * order, and the insert reports -1 for that value instead of failing.
     */
    private final EntityInsertionAdapter __insertionAdapter;

    /**
     * Removes rows by primary key alone.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    /**
     * Writes both columns for the row whose key matches. The key is bound to the same value in the
     * SET and WHERE parts, so in effect only local_order changes.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public LocalSongRelateDao_Impl(final SongDatabase __db) {
        super(__db);
        this.__db = __db;
        this.__insertionAdapter = new EntityInsertionAdapter<LocalSongRelate>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `LocalSongRelate`(`local_song_key`,`local_order`) VALUES (?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final LocalSongRelate value) {
                // The bind positions follow the column list in the query: 1 is local_song_key and
                // 2 is local_order.
                stmt.bindLong(1, value.getLocalSongKey());
                stmt.bindLong(2, value.getLocalOrder());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<LocalSongRelate>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `LocalSongRelate` WHERE `local_song_key` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final LocalSongRelate value) {
                // Only the key is bound, so the value's localOrder plays no part in which row is
                // deleted.
                stmt.bindLong(1, value.getLocalSongKey());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<LocalSongRelate>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR IGNORE `LocalSongRelate` SET `local_song_key` = ?,`local_order` = ? WHERE `local_song_key` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final LocalSongRelate value) {
                stmt.bindLong(1, value.getLocalSongKey());
                stmt.bindLong(2, value.getLocalOrder());
                // Third placeholder: the WHERE key that picks the row being updated.
                stmt.bindLong(3, value.getLocalSongKey());
            }
        };
    }

    /**
     * Returns the new row's id, or -1 when the key already existed and the insert was ignored.
     */
    @Override
    public long insert(final LocalSongRelate value) {
        __db.beginTransaction();
        try {
            long _result = __insertionAdapter.insertAndReturnId(value);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * One id per value, in the collection's iteration order, with -1 wherever a duplicate key was
     * ignored. All the inserts share one transaction.
     */
    @Override
    public long[] insertBulk(final Collection<LocalSongRelate> values) {
        __db.beginTransaction();
        try {
            long[] _result = __insertionAdapter.insertAndReturnIdsArray(values);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns how many rows changed: 1 when the key is stored, 0 when it is not, which is not an
     * error.
     */
    @Override
    public int update(final LocalSongRelate value) {
        __db.beginTransaction();
        try {
            int _result = updateAdapter.handle(value);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Runs the update once per value inside a single transaction. A failure on any value rolls
     * back the ones before it too.
     */
    @Override
    public void updateBulk(final Collection<LocalSongRelate> values) {
        __db.beginTransaction();
        try {
            updateAdapter.handleMultiple(values);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deleting a key that is not stored changes nothing and raises no error.
     */
    @Override
    public void delete(final LocalSongRelate value) {
        __db.beginTransaction();
        try {
            deletionAdapter.handle(value);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Every delete in the collection commits together or not at all.
     */
    @Override
    public void deleteBulk(final Collection<LocalSongRelate> values) {
        __db.beginTransaction();
        try {
            deletionAdapter.handleMultiple(values);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The superclass decides how insert and update are combined. This override only makes that
     * sequence commit as a whole.
     */
    @Override
    public LocalSongRelate upsert(final LocalSongRelate value) {
        __db.beginTransaction();
        try {
            LocalSongRelate _result = super.upsert(value);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Same wrapping as upsert, for a whole collection in one transaction.
     */
    @Override
    public void upsertBulk(final Collection<LocalSongRelate> values) {
        __db.beginTransaction();
        try {
            super.upsertBulk(values);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The superclass turns the SongInfo list into relate rows. This override runs that work inside
     * one transaction.
     */
    @Override
    public void insert(final List<SongInfo> songs) {
        __db.beginTransaction();
        try {
            super.insert(songs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Same transactional wrapping for removing the relate rows the superclass derives from the
     * SongInfo list.
     */
    @Override
    public void delete(final List<SongInfo> songs) {
        __db.beginTransaction();
        try {
            super.delete(songs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the Song rows marked as local, highest local_order first. The inner join drops
     * relate rows that have no matching Song row, and songs whose songId is 0 or below are left
     * out. An empty table gives an empty list, not null.
     */
    @Override
    public List<Song> query0() {
        // The query has no placeholders, so it is acquired with zero bind arguments.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT song.* FROM song INNER JOIN localsongrelate ON song.songKey = localsongrelate.local_song_key WHERE song.songId > 0 ORDER BY localsongrelate.`local_order` DESC", 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // All column indexes are looked up by name once, before the loop.
            // getColumnIndexOrThrow fails at once if the Song table lacks one of these columns.
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfAlbumId = _cursor.getColumnIndexOrThrow("albumId");
            final int _cursorIndexOfAlbumMid = _cursor.getColumnIndexOrThrow("albumMid");
            final int _cursorIndexOfAlbumName = _cursor.getColumnIndexOrThrow("albumName");
            final int _cursorIndexOfAlbumDisplayName = _cursor.getColumnIndexOrThrow("albumDisplayName");
            final int _cursorIndexOfSingers = _cursor.getColumnIndexOrThrow("singers");
            final int _cursorIndexOfMid = _cursor.getColumnIndexOrThrow("mid");
            final int _cursorIndexOfMediaMid = _cursor.getColumnIndexOrThrow("mediaMid");
            final int _cursorIndexOfMvid = _cursor.getColumnIndexOrThrow("mvid");
            final int _cursorIndexOfMvWatchId = _cursor.getColumnIndexOrThrow("mvWatchId");
            final int _cursorIndexOfMvWatchType = _cursor.getColumnIndexOrThrow("mvWatchType");
            final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfVolumeGain = _cursor.getColumnIndexOrThrow("volumeGain");
            final int _cursorIndexOfVolumePeak = _cursor.getColumnIndexOrThrow("volumePeak");
            final int _cursorIndexOfVolumeLra = _cursor.getColumnIndexOrThrow("volumeLra");
            final int _cursorIndexOfTryBegin = _cursor.getColumnIndexOrThrow("tryBegin");
            final int _cursorIndexOfTryEnd = _cursor.getColumnIndexOrThrow("tryEnd");
            final int _cursorIndexOfBelongCD = _cursor.getColumnIndexOrThrow("belongCD");
            final int _cursorIndexOfCdIndex = _cursor.getColumnIndexOrThrow("cdIndex");
            final int _cursorIndexOfSongSwitch = _cursor.getColumnIndexOrThrow("songSwitch");
            final int _cursorIndexOfActionIcons = _cursor.getColumnIndexOrThrow("actionIcons");
            final int _cursorIndexOfPayPlay = _cursor.getColumnIndexOrThrow("payPlay");
            final int _cursorIndexOfPayDownload = _cursor.getColumnIndexOrThrow("payDownload");
            final int _cursorIndexOfAlert = _cursor.getColumnIndexOrThrow("alert");
            final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msgId");
            final int _cursorIndexOfMsgPay = _cursor.getColumnIndexOrThrow("msgPay");
            final int _cursorIndexOfMsgShare = _cursor.getColumnIndexOrThrow("msgShare");
            final int _cursorIndexOfMsgFav = _cursor.getColumnIndexOrThrow("msgFav");
            final int _cursorIndexOfMsgDownload = _cursor.getColumnIndexOrThrow("msgDownload");
            final int _cursorIndexOfPayTrackMonth = _cursor.getColumnIndexOrThrow("payTrackMonth");
            final int _cursorIndexOfPayTrackPrice = _cursor.getColumnIndexOrThrow("payTrackPrice");
            final int _cursorIndexOfPayAlbumPrice = _cursor.getColumnIndexOrThrow("payAlbumPrice");
            final int _cursorIndexOfPayStatus = _cursor.getColumnIndexOrThrow("payStatus");
            final int _cursorIndexOfSosoUrl = _cursor.getColumnIndexOrThrow("sosoUrl");
            final int _cursorIndexOfDocId = _cursor.getColumnIndexOrThrow("docId");
            final int _cursorIndexOfSongFlag = _cursor.getColumnIndexOrThrow("songFlag");
            final int _cursorIndexOfLastModified = _cursor.getColumnIndexOrThrow("lastModified");
            final int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
            final int _cursorIndexOfTrace = _cursor.getColumnIndexOrThrow("trace");
            final int _cursorIndexOfTjReport = _cursor.getColumnIndexOrThrow("tjReport");
            final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("songKey");
            final int _cursorIndexOfSongId = _cursor.getColumnIndexOrThrow("songId");
            final int _cursorIndexOfSongType = _cursor.getColumnIndexOrThrow("songType");
            final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
            final int _cursorIndexOfLocalQuality = _cursor.getColumnIndexOrThrow("localQuality");
            final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Song _item;
                final long _tmpKey = _cursor.getLong(_cursorIndexOfKey);
                final long _tmpSongId = _cursor.getLong(_cursorIndexOfSongId);
                // The stored int is turned back into a SongType through the Song class's
                // converter.
                final SongType _tmpSongType = com.tencent.component.song.Song.SongTypeConverter.toSongType(_cursor.getInt(_cursorIndexOfSongType));
                final LocalFileInfo _tmpFilePath;
                // localPath and localQuality together make up one LocalFileInfo. It stays null
                // only when both are NULL. If just one is NULL, an object is still built, and a
                // NULL quality reads as 0 through getInt.
                if (_cursor.isNull(_cursorIndexOfLocalPath) && _cursor.isNull(_cursorIndexOfLocalQuality)) {
                  _tmpFilePath = null;
                } else {
                  _tmpFilePath = new LocalFileInfo(_cursor.getString(_cursorIndexOfLocalPath), _cursor.getInt(_cursorIndexOfLocalQuality));
                }
                // Key, id and type come in through the constructor; every other column is copied
                // onto the Song through its setter afterwards.
                _item = new Song(_tmpKey, _tmpSongId, _tmpSongType);
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setAlbumId(_cursor.getLong(_cursorIndexOfAlbumId));
                _item.setAlbumMid(_cursor.getString(_cursorIndexOfAlbumMid));
                _item.setAlbumName(_cursor.getString(_cursorIndexOfAlbumName));
                _item.setAlbumDisplayName(_cursor.getString(_cursorIndexOfAlbumDisplayName));
                // The singers column holds JSON, which the converter turns back into the Singer
                // list.
                _item.setSingers(com.tencent.component.song.Song.SingerConverter.toSingers(_cursor.getString(_cursorIndexOfSingers)));
                _item.setMid(_cursor.getString(_cursorIndexOfMid));
                _item.setMediaMid(_cursor.getString(_cursorIndexOfMediaMid));
                _item.setMvid(_cursor.getString(_cursorIndexOfMvid));
                _item.setMvWatchId(_cursor.getLong(_cursorIndexOfMvWatchId));
                _item.setMvWatchType(_cursor.getInt(_cursorIndexOfMvWatchType));
                // The file column is likewise JSON, converted back into the song's file
                // description.
                _item.setFile(com.tencent.component.song.Song.SongFileConverter.toSongFile(_cursor.getString(_cursorIndexOfFile)));
                _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _item.setVolumeGain(_cursor.getDouble(_cursorIndexOfVolumeGain));
                _item.setVolumePeak(_cursor.getDouble(_cursorIndexOfVolumePeak));
                _item.setVolumeLra(_cursor.getDouble(_cursorIndexOfVolumeLra));
                _item.setTryBegin(_cursor.getInt(_cursorIndexOfTryBegin));
                _item.setTryEnd(_cursor.getInt(_cursorIndexOfTryEnd));
                _item.setBelongCD(_cursor.getInt(_cursorIndexOfBelongCD));
                _item.setCdIndex(_cursor.getString(_cursorIndexOfCdIndex));
                _item.setSongSwitch(_cursor.getInt(_cursorIndexOfSongSwitch));
                _item.setActionIcons(_cursor.getInt(_cursorIndexOfActionIcons));
                _item.setPayPlay(_cursor.getInt(_cursorIndexOfPayPlay));
                _item.setPayDownload(_cursor.getInt(_cursorIndexOfPayDownload));
                _item.setAlert(_cursor.getInt(_cursorIndexOfAlert));
                _item.setMsgId(_cursor.getInt(_cursorIndexOfMsgId));
                _item.setMsgPay(_cursor.getInt(_cursorIndexOfMsgPay));
                _item.setMsgShare(_cursor.getInt(_cursorIndexOfMsgShare));
                _item.setMsgFav(_cursor.getInt(_cursorIndexOfMsgFav));
                _item.setMsgDownload(_cursor.getInt(_cursorIndexOfMsgDownload));
                _item.setPayTrackMonth(_cursor.getInt(_cursorIndexOfPayTrackMonth));
                _item.setPayTrackPrice(_cursor.getInt(_cursorIndexOfPayTrackPrice));
                _item.setPayAlbumPrice(_cursor.getInt(_cursorIndexOfPayAlbumPrice));
                _item.setPayStatus(_cursor.getInt(_cursorIndexOfPayStatus));
                _item.setSosoUrl(_cursor.getString(_cursorIndexOfSosoUrl));
                _item.setDocId(_cursor.getString(_cursorIndexOfDocId));
                _item.setSongFlag(_cursor.getInt(_cursorIndexOfSongFlag));
                _item.setLastModified(_cursor.getLong(_cursorIndexOfLastModified));
                _item.setGenre(_cursor.getInt(_cursorIndexOfGenre));
                _item.setTrace(_cursor.getString(_cursorIndexOfTrace));
                _item.setTjReport(_cursor.getString(_cursorIndexOfTjReport));
                // The LocalFileInfo built before the Song is attached last, so the Song gets it as
                // one value.
                _item.setFilePath(_tmpFilePath);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the statement sit in finally, so they run even when
            // a column lookup or a converter throws.
            _cursor.close();
            _statement.release();
        }
    }
}
