/*
 * Defines the SQLite schema of eight tables (songs, song relations, local order, play-list
 * history, type lists, tags and two link tables) and gives Room an open helper that creates,
 * checks and opens that schema. createOpenHelper wraps an anonymous delegate in RoomOpenHelper. On
 * an empty file, createAllTables builds everything and stores the identity hash. After a
 * migration, validateMigration compares each table with its expected shape. On every open, foreign
 * keys are switched on and invalidation tracking starts. clearAllTables empties all tables in one
 * transaction, and each DAO getter lazily builds one instance that shares this database object and
 * its single lock.
 */
package com.tencent.component.song.persistence;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class SongDatabase_Impl extends SongDatabase {
  /**
   * Each DAO field is written at most once, under the lock in its getter, and is volatile so that
   * the unlocked null check in the getter sees a fully built instance.
   */
  private volatile SongDao songDao;

  private volatile SongRelateDao songRelateDao;

  private volatile LocalSongRelateDao localSongRelateDao;

  private volatile PlayListHistoryDao playListHistoryDao;

  private volatile MusicTypeListDao musicTypeListDao;

  private volatile TagDao tagDao;

  private volatile MediaTagDao mediaIdTagDao;

  private volatile MediaSongDao mediaIdSongKeyDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper compares the stored user_version with 7 to choose between creating the tables
    // and running migrations. It then compares the hash kept in room_master_table with the first
    // string below and accepts the second string as a legacy match; an unmatched hash stops the
    // open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // songKey alone is the primary key, so two rows may share songId or mid. Columns without
        // NOT NULL may hold null, and localQuality is the only nullable INTEGER column, so its
        // entity field must accept null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Song` (`name` TEXT, `albumId` INTEGER NOT NULL, `albumMid` TEXT, `albumName` TEXT, `albumDisplayName` TEXT, `singers` TEXT NOT NULL, `mid` TEXT, `mediaMid` TEXT, `mvid` TEXT, `mvWatchId` INTEGER NOT NULL, `mvWatchType` INTEGER NOT NULL, `file` TEXT NOT NULL, `duration` INTEGER NOT NULL, `volumeGain` REAL NOT NULL, `volumePeak` REAL NOT NULL, `volumeLra` REAL NOT NULL, `tryBegin` INTEGER NOT NULL, `tryEnd` INTEGER NOT NULL, `belongCD` INTEGER NOT NULL, `cdIndex` TEXT, `songSwitch` INTEGER NOT NULL, `actionIcons` INTEGER NOT NULL, `payPlay` INTEGER NOT NULL, `payDownload` INTEGER NOT NULL, `alert` INTEGER NOT NULL, `msgId` INTEGER NOT NULL, `msgPay` INTEGER NOT NULL, `msgShare` INTEGER NOT NULL, `msgFav` INTEGER NOT NULL, `msgDownload` INTEGER NOT NULL, `payTrackMonth` INTEGER NOT NULL, `payTrackPrice` INTEGER NOT NULL, `payAlbumPrice` INTEGER NOT NULL, `payStatus` INTEGER NOT NULL, `sosoUrl` TEXT, `docId` TEXT, `songFlag` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, `genre` INTEGER NOT NULL, `trace` TEXT, `tjReport` TEXT, `songKey` INTEGER NOT NULL, `songId` INTEGER NOT NULL, `songType` INTEGER NOT NULL, `localPath` TEXT, `localQuality` INTEGER, PRIMARY KEY(`songKey`))");
        // The two indexes are non-unique and exist only to speed lookups by songId and songType.
        // They carry no IF NOT EXISTS because createAllTables runs on a file that has no tables
        // yet.
        _db.execSQL("CREATE  INDEX `index_Song_songId` ON `Song` (`songId`)");
        _db.execSQL("CREATE  INDEX `index_Song_songType` ON `Song` (`songType`)");
        // Keyed only by local_song_key, so each song has at most one local_order. There is no
        // foreign key to Song, so deleting a song leaves its row here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LocalSongRelate` (`local_song_key` INTEGER NOT NULL, `local_order` INTEGER NOT NULL, PRIMARY KEY(`local_song_key`))");
        // The four-column key lets one song sit in many relations but only once in each. For
        // example, song key 7 under relate_id 1 and relate_id 2 gives two rows, while a second
        // (uin, 1, type, 7) row conflicts. No foreign key ties relate_song_key to Song.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SongRelate` (`relate_uin` TEXT NOT NULL, `relate_id` INTEGER NOT NULL, `relate_type` INTEGER NOT NULL, `relate_song_key` INTEGER NOT NULL, `order` INTEGER NOT NULL, `status` INTEGER NOT NULL, `modifyStatus` INTEGER NOT NULL, `extra` TEXT NOT NULL, PRIMARY KEY(`relate_uin`, `relate_id`, `relate_type`, `relate_song_key`))");
        // The key includes the BLOB params, so two history entries with the same userId and uri
        // but different params bytes are separate rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PlayListHistory` (`userId` TEXT NOT NULL, `uri` TEXT NOT NULL, `params` BLOB NOT NULL, `title` TEXT NOT NULL, `size` INTEGER NOT NULL, `pic` TEXT NOT NULL, `playTime` INTEGER NOT NULL, `authorName` TEXT NOT NULL, PRIMARY KEY(`userId`, `uri`, `params`))");
        // Rows are identified by (uin, id, type). The column names order, condition and create are
        // SQL keywords and only work here because every name is quoted with backticks.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MusicTypeList` (`order` INTEGER NOT NULL, `status` INTEGER NOT NULL, `modifyStatus` INTEGER NOT NULL, `name` TEXT NOT NULL, `author` TEXT NOT NULL, `authorId` TEXT NOT NULL, `num` INTEGER NOT NULL, `pic` TEXT NOT NULL, `condition` INTEGER NOT NULL, `fid` INTEGER NOT NULL, `create` INTEGER NOT NULL, `modify` INTEGER NOT NULL, `playCount` TEXT NOT NULL, `favCount` TEXT NOT NULL, `uin` TEXT NOT NULL, `id` INTEGER NOT NULL, `type` INTEGER NOT NULL, PRIMARY KEY(`uin`, `id`, `type`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TagEntity` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `title` TEXT NOT NULL, `subId` INTEGER NOT NULL, `hasGeneralInfo` INTEGER NOT NULL, `isCreatorTag` INTEGER NOT NULL, `trace` TEXT, `tjReport` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MediaIdTagId` (`tagId` INTEGER NOT NULL, `mediaId` INTEGER NOT NULL, PRIMARY KEY(`tagId`, `mediaId`), FOREIGN KEY(`tagId`) REFERENCES `TagEntity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The tagId index serves the cascade lookup when a tag is deleted. The mediaId index on
        // the next line serves lookups by media, which the key cannot do because the key starts
        // with tagId.
        _db.execSQL("CREATE  INDEX `index_MediaIdTagId_tagId` ON `MediaIdTagId` (`tagId`)");
        _db.execSQL("CREATE  INDEX `index_MediaIdTagId_mediaId` ON `MediaIdTagId` (`mediaId`)");
        // Same pattern as MediaIdTagId but tied to Song: deleting song key 5 also deletes every
        // (5, mediaId) link.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MediaIdSongKey` (`songKey` INTEGER NOT NULL, `mediaId` INTEGER NOT NULL, PRIMARY KEY(`songKey`, `mediaId`), FOREIGN KEY(`songKey`) REFERENCES `Song`(`songKey`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_MediaIdSongKey_songKey` ON `MediaIdSongKey` (`songKey`)");
        _db.execSQL("CREATE  INDEX `index_MediaIdSongKey_mediaId` ON `MediaIdSongKey` (`mediaId`)");
        // room_master_table keeps one row holding the identity hash that RoomOpenHelper checks on
        // later opens. INSERT OR REPLACE overwrites that row when the tables are rebuilt after
        // dropAllTables, so the row is never duplicated.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4dd9619f837d108d7f96369433983736\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the eight entity tables but not room_master_table. When Room falls back to
        // destructive migration it calls this and then createAllTables, which replaces the hash
        // row.
        _db.execSQL("DROP TABLE IF EXISTS `Song`");
        _db.execSQL("DROP TABLE IF EXISTS `LocalSongRelate`");
        _db.execSQL("DROP TABLE IF EXISTS `SongRelate`");
        _db.execSQL("DROP TABLE IF EXISTS `PlayListHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `MusicTypeList`");
        _db.execSQL("DROP TABLE IF EXISTS `TagEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `MediaIdTagId`");
        _db.execSQL("DROP TABLE IF EXISTS `MediaIdSongKey`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Forwards creation to the callbacks registered in the database configuration, in list
        // order, after every table exists. A null list means no callbacks were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before anything else so that the invalidation tracker and the
        // open callbacks below can already run queries through this RoomDatabase.
        mDatabase = _db;
        // SQLite enforces foreign keys per connection and only when asked. Without this line the
        // cascades on MediaIdTagId and MediaIdSongKey never fire and links to missing tags or
        // songs could be inserted.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the tracking Room uses to tell observers which of the tables listed in
        // createInvalidationTracker changed after a write.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The capacity 46 equals the number of Song columns. Each Column takes its name, its
        // declared SQL type, a not-null flag and its position in the primary key, where 0 means
        // the column is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsSong = new HashMap<String, TableInfo.Column>(46);
        _columnsSong.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsSong.put("albumId", new TableInfo.Column("albumId", "INTEGER", true, 0));
        _columnsSong.put("albumMid", new TableInfo.Column("albumMid", "TEXT", false, 0));
        _columnsSong.put("albumName", new TableInfo.Column("albumName", "TEXT", false, 0));
        _columnsSong.put("albumDisplayName", new TableInfo.Column("albumDisplayName", "TEXT", false, 0));
        _columnsSong.put("singers", new TableInfo.Column("singers", "TEXT", true, 0));
        _columnsSong.put("mid", new TableInfo.Column("mid", "TEXT", false, 0));
        _columnsSong.put("mediaMid", new TableInfo.Column("mediaMid", "TEXT", false, 0));
        _columnsSong.put("mvid", new TableInfo.Column("mvid", "TEXT", false, 0));
        _columnsSong.put("mvWatchId", new TableInfo.Column("mvWatchId", "INTEGER", true, 0));
        _columnsSong.put("mvWatchType", new TableInfo.Column("mvWatchType", "INTEGER", true, 0));
        _columnsSong.put("file", new TableInfo.Column("file", "TEXT", true, 0));
        _columnsSong.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsSong.put("volumeGain", new TableInfo.Column("volumeGain", "REAL", true, 0));
        _columnsSong.put("volumePeak", new TableInfo.Column("volumePeak", "REAL", true, 0));
        _columnsSong.put("volumeLra", new TableInfo.Column("volumeLra", "REAL", true, 0));
        _columnsSong.put("tryBegin", new TableInfo.Column("tryBegin", "INTEGER", true, 0));
        _columnsSong.put("tryEnd", new TableInfo.Column("tryEnd", "INTEGER", true, 0));
        _columnsSong.put("belongCD", new TableInfo.Column("belongCD", "INTEGER", true, 0));
        _columnsSong.put("cdIndex", new TableInfo.Column("cdIndex", "TEXT", false, 0));
        _columnsSong.put("songSwitch", new TableInfo.Column("songSwitch", "INTEGER", true, 0));
        _columnsSong.put("actionIcons", new TableInfo.Column("actionIcons", "INTEGER", true, 0));
        _columnsSong.put("payPlay", new TableInfo.Column("payPlay", "INTEGER", true, 0));
        _columnsSong.put("payDownload", new TableInfo.Column("payDownload", "INTEGER", true, 0));
        _columnsSong.put("alert", new TableInfo.Column("alert", "INTEGER", true, 0));
        _columnsSong.put("msgId", new TableInfo.Column("msgId", "INTEGER", true, 0));
        _columnsSong.put("msgPay", new TableInfo.Column("msgPay", "INTEGER", true, 0));
        _columnsSong.put("msgShare", new TableInfo.Column("msgShare", "INTEGER", true, 0));
        _columnsSong.put("msgFav", new TableInfo.Column("msgFav", "INTEGER", true, 0));
        _columnsSong.put("msgDownload", new TableInfo.Column("msgDownload", "INTEGER", true, 0));
        _columnsSong.put("payTrackMonth", new TableInfo.Column("payTrackMonth", "INTEGER", true, 0));
        _columnsSong.put("payTrackPrice", new TableInfo.Column("payTrackPrice", "INTEGER", true, 0));
        _columnsSong.put("payAlbumPrice", new TableInfo.Column("payAlbumPrice", "INTEGER", true, 0));
        _columnsSong.put("payStatus", new TableInfo.Column("payStatus", "INTEGER", true, 0));
        _columnsSong.put("sosoUrl", new TableInfo.Column("sosoUrl", "TEXT", false, 0));
        _columnsSong.put("docId", new TableInfo.Column("docId", "TEXT", false, 0));
        _columnsSong.put("songFlag", new TableInfo.Column("songFlag", "INTEGER", true, 0));
        _columnsSong.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0));
        _columnsSong.put("genre", new TableInfo.Column("genre", "INTEGER", true, 0));
        _columnsSong.put("trace", new TableInfo.Column("trace", "TEXT", false, 0));
        _columnsSong.put("tjReport", new TableInfo.Column("tjReport", "TEXT", false, 0));
        // Position 1 marks songKey as the only primary-key column, matching PRIMARY KEY(songKey)
        // in createAllTables.
        _columnsSong.put("songKey", new TableInfo.Column("songKey", "INTEGER", true, 1));
        _columnsSong.put("songId", new TableInfo.Column("songId", "INTEGER", true, 0));
        _columnsSong.put("songType", new TableInfo.Column("songType", "INTEGER", true, 0));
        _columnsSong.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0));
        _columnsSong.put("localQuality", new TableInfo.Column("localQuality", "INTEGER", false, 0));
        // Song declares no foreign keys, so an empty set is expected; if a foreign key were added
        // to the table, the comparison below would fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSong = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSong = new HashSet<TableInfo.Index>(2);
        _indicesSong.add(new TableInfo.Index("index_Song_songId", false, Arrays.asList("songId")));
        _indicesSong.add(new TableInfo.Index("index_Song_songType", false, Arrays.asList("songType")));
        final TableInfo _infoSong = new TableInfo("Song", _columnsSong, _foreignKeysSong, _indicesSong);
        // TableInfo.read reads the real columns, foreign keys and indexes of the migrated file.
        // Any difference from the expected shape, including a changed null flag or a missing
        // index, throws, and the open is aborted with both shapes in the message.
        final TableInfo _existingSong = TableInfo.read(_db, "Song");
        if (!_infoSong.equals(_existingSong)) {
          throw new IllegalStateException("Migration didn't properly handle Song(com.tencent.component.song.Song).\n"
                  + " Expected:\n" + _infoSong + "\n"
                  + " Found:\n" + _existingSong);
        }
        final HashMap<String, TableInfo.Column> _columnsLocalSongRelate = new HashMap<String, TableInfo.Column>(2);
        _columnsLocalSongRelate.put("local_song_key", new TableInfo.Column("local_song_key", "INTEGER", true, 1));
        _columnsLocalSongRelate.put("local_order", new TableInfo.Column("local_order", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalSongRelate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalSongRelate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalSongRelate = new TableInfo("LocalSongRelate", _columnsLocalSongRelate, _foreignKeysLocalSongRelate, _indicesLocalSongRelate);
        final TableInfo _existingLocalSongRelate = TableInfo.read(_db, "LocalSongRelate");
        if (!_infoLocalSongRelate.equals(_existingLocalSongRelate)) {
          throw new IllegalStateException("Migration didn't properly handle LocalSongRelate(com.tencent.component.song.persistence.LocalSongRelate).\n"
                  + " Expected:\n" + _infoLocalSongRelate + "\n"
                  + " Found:\n" + _existingLocalSongRelate);
        }
        final HashMap<String, TableInfo.Column> _columnsSongRelate = new HashMap<String, TableInfo.Column>(8);
        // Positions 1 to 4 must follow the column order of PRIMARY KEY(relate_uin, relate_id,
        // relate_type, relate_song_key). A migration that builds the key in another order fails
        // this check.
        _columnsSongRelate.put("relate_uin", new TableInfo.Column("relate_uin", "TEXT", true, 1));
        _columnsSongRelate.put("relate_id", new TableInfo.Column("relate_id", "INTEGER", true, 2));
        _columnsSongRelate.put("relate_type", new TableInfo.Column("relate_type", "INTEGER", true, 3));
        _columnsSongRelate.put("relate_song_key", new TableInfo.Column("relate_song_key", "INTEGER", true, 4));
        _columnsSongRelate.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        _columnsSongRelate.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsSongRelate.put("modifyStatus", new TableInfo.Column("modifyStatus", "INTEGER", true, 0));
        _columnsSongRelate.put("extra", new TableInfo.Column("extra", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSongRelate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSongRelate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSongRelate = new TableInfo("SongRelate", _columnsSongRelate, _foreignKeysSongRelate, _indicesSongRelate);
        final TableInfo _existingSongRelate = TableInfo.read(_db, "SongRelate");
        if (!_infoSongRelate.equals(_existingSongRelate)) {
          throw new IllegalStateException("Migration didn't properly handle SongRelate(com.tencent.component.song.persistence.SongRelate).\n"
                  + " Expected:\n" + _infoSongRelate + "\n"
                  + " Found:\n" + _existingSongRelate);
        }
        final HashMap<String, TableInfo.Column> _columnsPlayListHistory = new HashMap<String, TableInfo.Column>(8);
        _columnsPlayListHistory.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
        _columnsPlayListHistory.put("uri", new TableInfo.Column("uri", "TEXT", true, 2));
        // params is expected as BLOB and as the third key column, matching the PlayListHistory key
        // (userId, uri, params).
        _columnsPlayListHistory.put("params", new TableInfo.Column("params", "BLOB", true, 3));
        _columnsPlayListHistory.put("title", new TableInfo.Column("title", "TEXT", true, 0));
        _columnsPlayListHistory.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsPlayListHistory.put("pic", new TableInfo.Column("pic", "TEXT", true, 0));
        _columnsPlayListHistory.put("playTime", new TableInfo.Column("playTime", "INTEGER", true, 0));
        _columnsPlayListHistory.put("authorName", new TableInfo.Column("authorName", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlayListHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlayListHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlayListHistory = new TableInfo("PlayListHistory", _columnsPlayListHistory, _foreignKeysPlayListHistory, _indicesPlayListHistory);
        final TableInfo _existingPlayListHistory = TableInfo.read(_db, "PlayListHistory");
        if (!_infoPlayListHistory.equals(_existingPlayListHistory)) {
          throw new IllegalStateException("Migration didn't properly handle PlayListHistory(com.tencent.component.song.persistence.PlayListHistory).\n"
                  + " Expected:\n" + _infoPlayListHistory + "\n"
                  + " Found:\n" + _existingPlayListHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsMusicTypeList = new HashMap<String, TableInfo.Column>(17);
        _columnsMusicTypeList.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        _columnsMusicTypeList.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsMusicTypeList.put("modifyStatus", new TableInfo.Column("modifyStatus", "INTEGER", true, 0));
        _columnsMusicTypeList.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsMusicTypeList.put("author", new TableInfo.Column("author", "TEXT", true, 0));
        _columnsMusicTypeList.put("authorId", new TableInfo.Column("authorId", "TEXT", true, 0));
        _columnsMusicTypeList.put("num", new TableInfo.Column("num", "INTEGER", true, 0));
        _columnsMusicTypeList.put("pic", new TableInfo.Column("pic", "TEXT", true, 0));
        _columnsMusicTypeList.put("condition", new TableInfo.Column("condition", "INTEGER", true, 0));
        _columnsMusicTypeList.put("fid", new TableInfo.Column("fid", "INTEGER", true, 0));
        _columnsMusicTypeList.put("create", new TableInfo.Column("create", "INTEGER", true, 0));
        _columnsMusicTypeList.put("modify", new TableInfo.Column("modify", "INTEGER", true, 0));
        _columnsMusicTypeList.put("playCount", new TableInfo.Column("playCount", "TEXT", true, 0));
        _columnsMusicTypeList.put("favCount", new TableInfo.Column("favCount", "TEXT", true, 0));
        // Although uin, id and type are declared last, their positions 1, 2 and 3 make them the
        // key, matching PRIMARY KEY(uin, id, type).
        _columnsMusicTypeList.put("uin", new TableInfo.Column("uin", "TEXT", true, 1));
        _columnsMusicTypeList.put("id", new TableInfo.Column("id", "INTEGER", true, 2));
        _columnsMusicTypeList.put("type", new TableInfo.Column("type", "INTEGER", true, 3));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMusicTypeList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMusicTypeList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMusicTypeList = new TableInfo("MusicTypeList", _columnsMusicTypeList, _foreignKeysMusicTypeList, _indicesMusicTypeList);
        final TableInfo _existingMusicTypeList = TableInfo.read(_db, "MusicTypeList");
        if (!_infoMusicTypeList.equals(_existingMusicTypeList)) {
          throw new IllegalStateException("Migration didn't properly handle MusicTypeList(com.tencent.component.song.persistence.MusicTypeList).\n"
                  + " Expected:\n" + _infoMusicTypeList + "\n"
                  + " Found:\n" + _existingMusicTypeList);
        }
        final HashMap<String, TableInfo.Column> _columnsTagEntity = new HashMap<String, TableInfo.Column>(8);
        _columnsTagEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTagEntity.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsTagEntity.put("title", new TableInfo.Column("title", "TEXT", true, 0));
        _columnsTagEntity.put("subId", new TableInfo.Column("subId", "INTEGER", true, 0));
        _columnsTagEntity.put("hasGeneralInfo", new TableInfo.Column("hasGeneralInfo", "INTEGER", true, 0));
        _columnsTagEntity.put("isCreatorTag", new TableInfo.Column("isCreatorTag", "INTEGER", true, 0));
        _columnsTagEntity.put("trace", new TableInfo.Column("trace", "TEXT", false, 0));
        _columnsTagEntity.put("tjReport", new TableInfo.Column("tjReport", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTagEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTagEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTagEntity = new TableInfo("TagEntity", _columnsTagEntity, _foreignKeysTagEntity, _indicesTagEntity);
        final TableInfo _existingTagEntity = TableInfo.read(_db, "TagEntity");
        if (!_infoTagEntity.equals(_existingTagEntity)) {
          throw new IllegalStateException("Migration didn't properly handle TagEntity(com.tencent.component.song.definition.TagEntity).\n"
                  + " Expected:\n" + _infoTagEntity + "\n"
                  + " Found:\n" + _existingTagEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsMediaIdTagId = new HashMap<String, TableInfo.Column>(2);
        _columnsMediaIdTagId.put("tagId", new TableInfo.Column("tagId", "INTEGER", true, 1));
        _columnsMediaIdTagId.put("mediaId", new TableInfo.Column("mediaId", "INTEGER", true, 2));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaIdTagId = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey takes the referenced table, the on-delete action, the on-update action, the
        // local columns and the referenced columns. These must mirror the clauses in the CREATE
        // TABLE for MediaIdTagId, or every migrated file is rejected.
        _foreignKeysMediaIdTagId.add(new TableInfo.ForeignKey("TagEntity", "CASCADE", "NO ACTION", Arrays.asList("tagId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesMediaIdTagId = new HashSet<TableInfo.Index>(2);
        // Both index names and their non-unique flag must match the CREATE INDEX statements in
        // createAllTables exactly, because indexes are compared by name as well as by columns.
        _indicesMediaIdTagId.add(new TableInfo.Index("index_MediaIdTagId_tagId", false, Arrays.asList("tagId")));
        _indicesMediaIdTagId.add(new TableInfo.Index("index_MediaIdTagId_mediaId", false, Arrays.asList("mediaId")));
        final TableInfo _infoMediaIdTagId = new TableInfo("MediaIdTagId", _columnsMediaIdTagId, _foreignKeysMediaIdTagId, _indicesMediaIdTagId);
        final TableInfo _existingMediaIdTagId = TableInfo.read(_db, "MediaIdTagId");
        if (!_infoMediaIdTagId.equals(_existingMediaIdTagId)) {
          throw new IllegalStateException("Migration didn't properly handle MediaIdTagId(com.tencent.component.song.definition.MediaIdTagId).\n"
                  + " Expected:\n" + _infoMediaIdTagId + "\n"
                  + " Found:\n" + _existingMediaIdTagId);
        }
        final HashMap<String, TableInfo.Column> _columnsMediaIdSongKey = new HashMap<String, TableInfo.Column>(2);
        _columnsMediaIdSongKey.put("songKey", new TableInfo.Column("songKey", "INTEGER", true, 1));
        _columnsMediaIdSongKey.put("mediaId", new TableInfo.Column("mediaId", "INTEGER", true, 2));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaIdSongKey = new HashSet<TableInfo.ForeignKey>(1);
        // Expects songKey to reference Song.songKey with cascade on delete and no action on
        // update, as declared in the MediaIdSongKey table.
        _foreignKeysMediaIdSongKey.add(new TableInfo.ForeignKey("Song", "CASCADE", "NO ACTION", Arrays.asList("songKey"), Arrays.asList("songKey")));
        final HashSet<TableInfo.Index> _indicesMediaIdSongKey = new HashSet<TableInfo.Index>(2);
        _indicesMediaIdSongKey.add(new TableInfo.Index("index_MediaIdSongKey_songKey", false, Arrays.asList("songKey")));
        _indicesMediaIdSongKey.add(new TableInfo.Index("index_MediaIdSongKey_mediaId", false, Arrays.asList("mediaId")));
        final TableInfo _infoMediaIdSongKey = new TableInfo("MediaIdSongKey", _columnsMediaIdSongKey, _foreignKeysMediaIdSongKey, _indicesMediaIdSongKey);
        final TableInfo _existingMediaIdSongKey = TableInfo.read(_db, "MediaIdSongKey");
        if (!_infoMediaIdSongKey.equals(_existingMediaIdSongKey)) {
          throw new IllegalStateException("Migration didn't properly handle MediaIdSongKey(com.tencent.component.song.definition.MediaIdSongKey).\n"
                  + " Expected:\n" + _infoMediaIdSongKey + "\n"
                  + " Found:\n" + _existingMediaIdSongKey);
        }
      }
    }, "4dd9619f837d108d7f96369433983736", "ff0b45255c4f77bbc18961b710eb63f4");
    // The file name comes from the Room configuration, and the callback built above is what the
    // SQLite helper invokes to create, upgrade and open the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from the factory chosen in the configuration, so the concrete SQLite
    // implementation is decided by the caller, not here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only writes to these eight tables reach observers. A new table that is left out of this list
    // would change without notifying anyone.
    return new InvalidationTracker(this, "Song","LocalSongRelate","SongRelate","PlayListHistory","MusicTypeList","TagEntity","MediaIdTagId","MediaIdSongKey");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and the VACUUM below can block
    // for a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Older releases cannot defer foreign key checks, so they are switched off instead
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Postpones foreign-key checks until commit, so the order of the deletes below cannot fail
        // partway. By commit every table is empty and no link can point at a missing row.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Song is cleared before MediaIdSongKey. With keys deferred or switched off, this order is
      // accepted, and the later explicit delete empties the link table whether or not the cascade
      // has already done so.
      _db.execSQL("DELETE FROM `Song`");
      _db.execSQL("DELETE FROM `LocalSongRelate`");
      _db.execSQL("DELETE FROM `SongRelate`");
      _db.execSQL("DELETE FROM `PlayListHistory`");
      _db.execSQL("DELETE FROM `MusicTypeList`");
      _db.execSQL("DELETE FROM `TagEntity`");
      _db.execSQL("DELETE FROM `MediaIdTagId`");
      _db.execSQL("DELETE FROM `MediaIdSongKey`");
      // Without this mark, endTransaction rolls every delete back and the tables keep their rows.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full checkpoint copies the write-ahead log into the main file before VACUUM. The
      // returned cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction. If the caller already held an outer transaction,
      // endTransaction leaves the database in it, so the file is not compacted in that case.
      if (!_db.inTransaction()) {
        // Rebuilds the file so that the pages freed by the deletes are returned and the file
        // shrinks.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SongDao getSongDao() {
    // Double-checked locking: the common path reads the volatile field without a lock, and only
    // the first callers take the lock. The second null check inside the lock stops two threads
    // from each building an instance.
    if (songDao != null) {
      return songDao;
    } else {
      // All eight getters lock on this database object, so building one DAO briefly blocks the
      // first call to any other getter.
      synchronized(this) {
        if(songDao == null) {
          songDao = new SongDaoImpl(this);
        }
        return songDao;
      }
    }
  }

  @Override
  public SongRelateDao getSongRelateDao() {
    if (songRelateDao != null) {
      return songRelateDao;
    } else {
      synchronized(this) {
        if(songRelateDao == null) {
          // The same lazy, once-only pattern as getSongDao, here building SongRelateDao_Impl
          // around this database.
          songRelateDao = new SongRelateDao_Impl(this);
        }
        return songRelateDao;
      }
    }
  }

  @Override
  public LocalSongRelateDao getLocalSongRelateDao() {
    if (localSongRelateDao != null) {
      return localSongRelateDao;
    } else {
      synchronized(this) {
        if(localSongRelateDao == null) {
          // Built once and then reused for every call on this database instance.
          localSongRelateDao = new LocalSongRelateDao_Impl(this);
        }
        return localSongRelateDao;
      }
    }
  }

  @Override
  public PlayListHistoryDao getPlayListHistoryDao() {
    if (playListHistoryDao != null) {
      return playListHistoryDao;
    } else {
      synchronized(this) {
        if(playListHistoryDao == null) {
          // Every caller shares the same PlayListHistoryDao_Impl bound to this database for its
          // whole lifetime.
          playListHistoryDao = new PlayListHistoryDao_Impl(this);
        }
        return playListHistoryDao;
      }
    }
  }

  @Override
  public MusicTypeListDao getMusicTypeListDao() {
    if (musicTypeListDao != null) {
      return musicTypeListDao;
    } else {
      synchronized(this) {
        if(musicTypeListDao == null) {
          // The field is typed as MusicTypeListDao but holds a MusicTypeDao, so callers only see
          // the interface methods.
          musicTypeListDao = new MusicTypeDao(this);
        }
        return musicTypeListDao;
      }
    }
  }

  @Override
  public TagDao getTagDao() {
    if (tagDao != null) {
      return tagDao;
    } else {
      synchronized(this) {
        if(tagDao == null) {
          // The TagDao getter returns a TagEntityDao built around this database; after the first
          // call the unlocked check above returns it directly.
          tagDao = new TagEntityDao(this);
        }
        return tagDao;
      }
    }
  }

  @Override
  public MediaTagDao getMediaTagDao() {
    if (mediaIdTagDao != null) {
      return mediaIdTagDao;
    } else {
      synchronized(this) {
        if(mediaIdTagDao == null) {
          // Stored in mediaIdTagDao and returned by getMediaTagDao; both names refer to the one
          // MediaIdTagIdDao instance.
          mediaIdTagDao = new MediaIdTagIdDao(this);
        }
        return mediaIdTagDao;
      }
    }
  }

  @Override
  public MediaSongDao getMediaSongDao() {
    if (mediaIdSongKeyDao != null) {
      return mediaIdSongKeyDao;
    } else {
      synchronized(this) {
        if(mediaIdSongKeyDao == null) {
          // The last lazily built DAO. Like the others it is never cleared, so it lives as long as
          // this database object.
          mediaIdSongKeyDao = new MediaIdSongKeyDao(this);
        }
        return mediaIdSongKeyDao;
      }
    }
  }
}
