/*
 * Stores and reads MusicTypeList rows in the Room-managed SQLite table musictypelist, where each
 * row is identified by the triple uin, id and type, with type saved as an int through
 * RelateTypeConverter. The constructor builds every insert, delete, update and single-column
 * statement once, and the methods reuse them. Each write method begins a transaction on the shared
 * RoomDatabase, does its work, marks the transaction successful and ends it in a finally block, so
 * a thrown exception rolls the work back. Each read method builds a RoomSQLiteQuery, runs it, and
 * turns each cursor row into a MusicTypeList by looking up column positions by name. upsert and
 * upsertBulk hand the work to the base class and only supply the surrounding transaction.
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class MusicTypeDao extends MusicTypeListDao
{
    /**
     * Every adapter and shared statement is bound to this database, and every
     * beginTransaction/endTransaction pair in this class runs on it, so the writes here share one
     * connection's transaction state.
     */
    private final RoomDatabase __db;
    /**
     * Uses INSERT OR IGNORE, so an entity whose key already exists is skipped rather than replaced
     * or failed. For such a skipped row the id returned by the insert calls is -1 instead of a
     * rowid.
     */
    private final EntityInsertionAdapter __insertionAdapterOfMusicList;
    /**
     * Deletes by the full key (uin, id, type). Other column values of the passed entity play no
     * part in which row is removed.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMusicList;
    /**
     * Rewrites all seventeen columns of the row whose stored key equals the entity's key. It binds
     * the key both as new values and as the match condition.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfMusicList;
    /**
     * Shared statement that sets only the num column of one keyed row. It is acquired and released
     * around each use by updateNum.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateNum;
    /**
     * Shared statement that sets order and modifyStatus together for one keyed row. It is used by
     * updateOrder.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateOrder;
    /**
     * Shared statement that sets only the pic column of one keyed row. It is used by
     * updatePicture.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdatePicture;
    /**
     * Shared statement that sets only the modify column of one keyed row. It is used by
     * _updateModify.
     */
    private final SharedSQLiteStatement __preparedStmtOfSetModify;
    /**
     * Shared statement that empties the whole table, whatever the uin. It is used by deleteAll.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Builds all adapters and shared statements against the given database before any DAO method
     * can run. The SQL text of each one is produced lazily by its createQuery.
     */
    public MusicTypeDao(SongDatabase songDatabase)
    {
        // The base class gets the same database, so its upsert logic and the overrides here work
        // against the same tables.
        super(songDatabase);
        __db=songDatabase;
        // Bind positions 1 through 17 must follow the column order in the INSERT text below.
        // Reordering one without the other would silently write values into the wrong columns.
        __insertionAdapterOfMusicList=new EntityInsertionAdapter<MusicTypeList>(songDatabase) {
            @Override
            public void bind(SupportSQLiteStatement stmt, MusicTypeList musicList) {
                stmt.bindLong(1, musicList.getOrder());
                stmt.bindLong(2, musicList.getStatus());
                stmt.bindLong(3, musicList.getModifyStatus());
                // Nullable string fields go through bindNull explicitly, because the platform
                // statement's bindString rejects a null value with an exception.
                if (musicList.getName() == null)
                    stmt.bindNull(4);
                else
                    stmt.bindString(4, musicList.getName());
                if (musicList.getAuthor() == null)
                    stmt.bindNull(5);
                else {
                    stmt.bindString(5, musicList.getAuthor());
                }
                if (musicList.getAuthorId() == null)
                    stmt.bindNull(6);
                else {
                    stmt.bindString(6, musicList.getAuthorId());
                }
                // num, condition, fid, create and modify are bound as longs with no null branch.
                // This is because their getters feed bindLong directly.
                stmt.bindLong(7, musicList.getNum());
                if (musicList.getPic() == null)
                    stmt.bindNull(8);
                else {
                    stmt.bindString(8, musicList.getPic());
                }
                stmt.bindLong(9, musicList.getCondition());
                stmt.bindLong(10, musicList.getFid());
                stmt.bindLong(11, musicList.getCreate());
                stmt.bindLong(12, musicList.getModify());
                if (musicList.getPlayCount() == null)
                    stmt.bindNull(13);
                else {
                    stmt.bindString(13, musicList.getPlayCount());
                }
                if (musicList.getFavCount() == null)
                    stmt.bindNull(14);
                else {
                    stmt.bindString(14, musicList.getFavCount());
                }
                if (musicList.getUin() == null)
                    stmt.bindNull(15);
                else {
                    stmt.bindString(15, musicList.getUin());
                }
                stmt.bindLong(16, musicList.getId());
                // The enum type is stored as the int from RelateTypeConverter.toInt. Reads map it
                // back with toRelateType, so the two conversions must stay inverse.
                stmt.bindLong(17, RelateTypeConverter.toInt(musicList.getType()));
            }

            @Override
            public String createQuery() {
                // OR IGNORE drops the row on any constraint conflict, including a duplicate key.
                // The caller learns of this only through a -1 id.
                return "INSERT OR IGNORE INTO `MusicTypeList`(`order`,`status`,`modifyStatus`,`name`,`author`,`authorId`,`num`,`pic`,`condition`,`fid`,`create`,`modify`,`playCount`,`favCount`,`uin`,`id`,`type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        }
        ;
        __deletionAdapterOfMusicList=new EntityDeletionOrUpdateAdapter<MusicTypeList>(songDatabase) {
            @Override
            public void bind(SupportSQLiteStatement stmt, MusicTypeList musicList) {
                // A null uin is bound as NULL. Because `uin = NULL` is never true in SQLite, such
                // an entity matches no row and nothing is deleted.
                if (musicList.getUin() == null)
                    stmt.bindNull(1);
                else
                    stmt.bindString(1, musicList.getUin());
                // Positions 2 and 3 complete the key. They must line up with the WHERE clause
                // order uin, id, type.
                stmt.bindLong(2, musicList.getId());
                stmt.bindLong(3, RelateTypeConverter.toInt(musicList.getType()));
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `MusicTypeList` WHERE `uin` = ? AND `id` = ? AND `type` = ?";
            }
        }
        ;
        __updateAdapterOfMusicList=new EntityDeletionOrUpdateAdapter<MusicTypeList>(songDatabase) {
            @Override
            public void bind(SupportSQLiteStatement stmt, MusicTypeList musicList) {
                // Positions 1–17 are the SET values in the same column order as the insert.
                // Positions 18–20 repeat uin, id and type for the WHERE clause, which matches on
                // the entity's current key.
                stmt.bindLong(1, musicList.getOrder());
                stmt.bindLong(2, musicList.getStatus());
                stmt.bindLong(3, musicList.getModifyStatus());
                if (musicList.getName() == null)
                    stmt.bindNull(4);
                else
                    stmt.bindString(4, musicList.getName());
                if (musicList.getAuthor() == null)
                    stmt.bindNull(5);
                else {
                    stmt.bindString(5, musicList.getAuthor());
                }
                if (musicList.getAuthorId() == null)
                    stmt.bindNull(6);
                else {
                    stmt.bindString(6, musicList.getAuthorId());
                }
                stmt.bindLong(7, musicList.getNum());
                if (musicList.getPic() == null)
                    stmt.bindNull(8);
                else {
                    stmt.bindString(8, musicList.getPic());
                }
                stmt.bindLong(9, musicList.getCondition());
                stmt.bindLong(10, musicList.getFid());
                stmt.bindLong(11, musicList.getCreate());
                stmt.bindLong(12, musicList.getModify());
                if (musicList.getPlayCount() == null)
                    stmt.bindNull(13);
                else {
                    stmt.bindString(13, musicList.getPlayCount());
                }
                if (musicList.getFavCount() == null)
                    stmt.bindNull(14);
                else {
                    stmt.bindString(14, musicList.getFavCount());
                }
                if (musicList.getUin() == null)
                    stmt.bindNull(15);
                else {
                    stmt.bindString(15, musicList.getUin());
                }
                stmt.bindLong(16, musicList.getId());
                stmt.bindLong(17, RelateTypeConverter.toInt(musicList.getType()));
                // The key is bound a second time for the WHERE clause. With uin "u", id 5 and type
                // bound as 2, the statement ends with `WHERE uin='u' AND id=5 AND type=2`, and the
                // row is found by the same values it is being set to.
                if (musicList.getUin() == null)
                    stmt.bindNull(18);
                else {
                    stmt.bindString(18, musicList.getUin());
                }
                stmt.bindLong(19, musicList.getId());
                stmt.bindLong(20, RelateTypeConverter.toInt(musicList.getType()));
            }

            @Override
            public String createQuery() {
                // OR IGNORE makes a constraint conflict skip the row instead of throwing. The
                // handle count then reports zero for that entity.
                return "UPDATE OR IGNORE `MusicTypeList` SET `order` = ?,`status` = ?,`modifyStatus` = ?,`name` = ?,`author` = ?,`authorId` = ?,`num` = ?,`pic` = ?,`condition` = ?,`fid` = ?,`create` = ?,`modify` = ?,`playCount` = ?,`favCount` = ?,`uin` = ?,`id` = ?,`type` = ? WHERE `uin` = ? AND `id` = ? AND `type` = ?";
            }
        }
        ;
        __preparedStmtOfUpdateNum=new SharedSQLiteStatement(songDatabase) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint failure throw. The calling method then ends the
                // transaction without marking it successful, which rolls back.
                return "UPDATE OR ABORT musictypelist SET num=? WHERE uin=? AND id=? AND type=?";
            }
        }
        ;
        __preparedStmtOfUpdateOrder=new SharedSQLiteStatement(songDatabase) {
            @Override
            public String createQuery() {
                // Sets two columns in one statement, so order and modifyStatus change together or
                // not at all.
                return "UPDATE OR ABORT musictypelist SET `order`=?,`modifyStatus`=? WHERE uin=? AND id=? AND type=?";
            }
        }
        ;
        __preparedStmtOfUpdatePicture=new SharedSQLiteStatement(songDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT musictypelist SET pic=? WHERE uin=? AND id=? AND type=?";
            }
        }
        ;
        __preparedStmtOfSetModify=new SharedSQLiteStatement(songDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT musictypelist SET modify=? WHERE uin=? AND id=? AND type=?";
            }
        }
        ;
        __preparedStmtOfDeleteAll=new SharedSQLiteStatement(songDatabase) {
            @Override
            public String createQuery() {
                // Has no WHERE clause. It removes the rows of every uin and every type.
                return "DELETE FROM musictypelist";
            }
        }
        ;
    }

    /**
     * Inserts one entity in its own transaction. It returns the new rowid, or -1 when OR IGNORE
     * skipped it because the key already exists.
     */
    @Override
    public long insert(MusicTypeList musicList)
    {
        long l;
        __db.beginTransaction();
        try {
            // If the insert throws, setTransactionSuccessful is never reached. The finally block's
            // endTransaction then rolls back.
            l = __insertionAdapterOfMusicList.insertAndReturnId(musicList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return l;
    }

    /**
     * Inserts the whole collection in a single transaction, so either all attempted inserts commit
     * or none do. The returned array follows the collection's iteration order, and -1 marks each
     * skipped duplicate.
     */
    @Override
    public long[] insertBulk(Collection<MusicTypeList> collection)
    {
        long[] arr;
        __db.beginTransaction();
        try {
            arr = __insertionAdapterOfMusicList.insertAndReturnIdsArray(collection);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return arr;
    }

    /**
     * Deletes one entity by its key in a transaction. The adapter's affected-row count is
     * discarded, so a call that matched nothing looks the same as one that removed a row.
     */
    public void delete(MusicTypeList musicList)
    {
        __db.beginTransaction();
        try {
            __deletionAdapterOfMusicList.handle(musicList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes every entity of the collection by key inside one transaction. One failure rolls back
     * the deletions already made in this call.
     */
    @Override
    public void deleteBulk(Collection<MusicTypeList> collection)
    {
        __db.beginTransaction();
        try {
            __deletionAdapterOfMusicList.handleMultiple(collection);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Updates the row keyed by the entity and returns the number of rows changed. This is 0 when
     * no row has that key or when OR IGNORE skipped a conflict.
     */
    public int update(MusicTypeList musicList)
    {
        int i;
        __db.beginTransaction();
        try {
            i = 0 + __updateAdapterOfMusicList.handle(musicList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return i;
    }

    /**
     * Applies the full-row update to each entity within one transaction. Per-entity counts are not
     * reported.
     */
    @Override
    public void updateBulk(Collection<MusicTypeList> collection)
    {
        __db.beginTransaction();
        try {
            __updateAdapterOfMusicList.handleMultiple(collection);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Runs the base class's bulk upsert inside one transaction. An exception from it leaves the
     * transaction unmarked, and all its writes roll back.
     */
    @Override
    public void upsertBulk(Collection<MusicTypeList> collection)
    {
        __db.beginTransaction();
        try {
            super.upsertBulk(collection);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The base class's upsert runs in one transaction here, so any writes it makes are atomic.
     */
    @Override
    public MusicTypeList upsert(MusicTypeList musicList)
    {
        MusicTypeList musicList2;
        __db.beginTransaction();
        try {
            musicList2 = super.upsert(musicList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return musicList2;
    }

    /**
     * Sets num to i on the row keyed by uin s, id l and type relateType. The statement is acquired
     * before the transaction and released in finally after endTransaction, so the shared statement
     * is returned even when execution throws.
     */
    @Override
    public void updateNum(String s, long l, RelateType relateType, int i)
    {
        SupportSQLiteStatement stmt = __preparedStmtOfUpdateNum.acquire();
        __db.beginTransaction();
        try {
            // Bind order follows the SQL, not the parameter list: the new num comes first, then
            // the key at positions 2–4.
            stmt.bindLong(1, i);
            if (s == null)
                stmt.bindNull(2);
            else
                stmt.bindString(2, s);
            stmt.bindLong(3, l);
            stmt.bindLong(4, RelateTypeConverter.toInt(relateType));
            // The number of rows changed is ignored, so a key that matches nothing makes the call
            // a silent no-op.
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateNum.release(stmt);
        }
    }

    /**
     * Writes l2 into order and i into modifyStatus for the row keyed by uin s, id l and type
     * relateType. Both values are bound before the three key values, as the SQL requires.
     */
    @Override
    public void updateOrder(String s, long l, RelateType relateType, long l2, int i)
    {
        SupportSQLiteStatement stmt = __preparedStmtOfUpdateOrder.acquire();
        __db.beginTransaction();
        try {
            stmt.bindLong(1, l2);
            stmt.bindLong(2, i);
            if (s == null)
                stmt.bindNull(3);
            else
                stmt.bindString(3, s);
            stmt.bindLong(4, l);
            stmt.bindLong(5, RelateTypeConverter.toInt(relateType));
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateOrder.release(stmt);
        }
    }

    /**
     * Sets pic to s2 on the keyed row. s2 is the last parameter but is bound at position 1 because
     * SET comes before WHERE. A null s2 stores NULL in pic.
     */
    @Override
    public void updatePicture(String s, long l, RelateType relateType, String s2)
    {
        SupportSQLiteStatement stmt = __preparedStmtOfUpdatePicture.acquire();
        __db.beginTransaction();
        try {
            if (s2 == null)
                stmt.bindNull(1);
            else
                stmt.bindString(1, s2);
            if (s == null)
                stmt.bindNull(2);
            else
                stmt.bindString(2, s);
            stmt.bindLong(3, l);
            stmt.bindLong(4, RelateTypeConverter.toInt(relateType));
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdatePicture.release(stmt);
        }
    }

    /**
     * Writes l2 into the modify column of the row keyed by uin s, id l and type relateType. It
     * uses the same acquire, bind, execute, release pattern as the other single-column updates.
     */
    @Override
    public void _updateModify(String s, long l, RelateType relateType, long l2)
    {
        SupportSQLiteStatement stmt = __preparedStmtOfSetModify.acquire();
        __db.beginTransaction();
        try {
            stmt.bindLong(1, l2);
            if (s == null)
                stmt.bindNull(2);
            else
                stmt.bindString(2, s);
            stmt.bindLong(3, l);
            stmt.bindLong(4, RelateTypeConverter.toInt(relateType));
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfSetModify.release(stmt);
        }
    }

    /**
     * Clears the table inside a transaction and releases the shared statement in finally, after
     * the transaction ends.
     */
    @Override
    public void deleteAll()
    {
        SupportSQLiteStatement stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(stmt);
        }
    }

    /**
     * Returns the rows for uin s and type relateType whose status is one of the given values,
     * highest order first. The IN list gets one placeholder per element. For arr {1, 4} the SQL
     * ends with `status in (?,?) ORDER BY order DESC`, with four arguments in total. With an empty
     * arr the list is empty, which SQLite treats as false, so the result is an empty list.
     */
    @Override
    public List<MusicTypeList> _query1(String s, RelateType relateType, int... arr)
    {
        StringBuilder sb;
        RoomSQLiteQuery statement;
        Cursor cursor;
        sb = StringUtil.newStringBuilder();
        sb.append("SELECT * FROM musictypelist WHERE uin=");
        sb.append("?");
        sb.append(" AND type=");
        sb.append("?");
        sb.append(" AND status in (");
        int j = arr.length;
        StringUtil.appendPlaceholders(sb, j);
        sb.append(") ORDER BY `order` DESC");
        // The argument count must equal the placeholders written above: two fixed ones for uin and
        // type plus one per status value.
        statement = RoomSQLiteQuery.acquire(sb.toString(), 2 + j);
        if (s == null)
            statement.bindNull(1);
        else
            statement.bindString(1, s);
        statement.bindLong(2, RelateTypeConverter.toInt(relateType));
        // Status values start at position 3 because positions 1 and 2 hold uin and type. With arr
        // {1, 4}, position 3 gets 1 and position 4 gets 4.
        int k = 3;
        for (int cnt : arr) {
            statement.bindLong(k, cnt);
            k++;
        }
        // The read runs outside an explicit transaction. It sees whatever state is committed when
        // the query executes.
        cursor = __db.query(statement);
        List<MusicTypeList> musicList;
        try {
            // Column positions are looked up by name once, before the loop. This way the mapping
            // does not depend on the column order of `SELECT *`, and a missing column throws
            // before any row is read.
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("order");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("status");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("modifyStatus");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("name");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("author");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("authorId");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("num");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("pic");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("condition");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("fid");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("create");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("modify");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("playCount");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("favCount");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("uin");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("id");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("type");

            // getCount presizes the list to the number of matched rows, so the list does not
            // regrow while rows are added.
            musicList=new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String cursorUins=cursor.getString(columnIndexOrThrow15);
                long cursorId=cursor.getLong(columnIndexOrThrow16);
                RelateType cursorTypes=RelateTypeConverter.toRelateType(cursor.getInt(columnIndexOrThrow17));
                // uin, id and type go through the constructor, and every other column through a
                // setter. A new column would need both a setter call here and a bind in the
                // adapters.
                MusicTypeList musicList1=new MusicTypeList(cursorUins,cursorId,cursorTypes);
                musicList1.setOrder(cursor.getLong(columnIndexOrThrow));
                musicList1.setStatus(cursor.getInt(columnIndexOrThrow2));
                musicList1.setModifyStatus(cursor.getInt(columnIndexOrThrow3));
                musicList1.setName(cursor.getString(columnIndexOrThrow4));
                musicList1.setAuthor(cursor.getString(columnIndexOrThrow5));
                musicList1.setAuthorId(cursor.getString(columnIndexOrThrow6));
                musicList1.setNum(cursor.getInt(columnIndexOrThrow7));
                musicList1.setPic(cursor.getString(columnIndexOrThrow8));
                musicList1.setCondition(cursor.getInt(columnIndexOrThrow9));
                musicList1.setFid(cursor.getLong(columnIndexOrThrow10));
                musicList1.setCreate(cursor.getLong(columnIndexOrThrow11));
                musicList1.setModify(cursor.getLong(columnIndexOrThrow12));
                musicList1.setPlayCount(cursor.getString(columnIndexOrThrow13));
                musicList1.setFavCount(cursor.getString(columnIndexOrThrow14));
                musicList.add(musicList1);
            }
        } finally {
            // The cursor is closed and the query released back to Room's pool even when mapping
            // throws. The statement must not be touched after release.
            cursor.close();
            statement.release();
        }
        return musicList;
    }

    /**
     * Returns the rows for uin s and type relateType whose modifyStatus equals i, highest order
     * first. A null s binds NULL, which matches no row, so the result is then an empty list.
     */
    @Override
    public List<MusicTypeList> _query2(String s, RelateType relateType, int i)
    {
        RoomSQLiteQuery statement;
        Cursor cursor;
        // The parentheses around the placeholder do not change the comparison. The query has a
        // fixed three arguments, unlike the status-list queries.
        statement = RoomSQLiteQuery.acquire("SELECT * FROM musictypelist WHERE uin=? AND type=? AND modifyStatus=(?) ORDER BY `order` DESC", 3);
        if (s == null)
            statement.bindNull(1);
        else
            statement.bindString(1, s);
        statement.bindLong(2, RelateTypeConverter.toInt(relateType));
        statement.bindLong(3, i);
        cursor = __db.query(statement);
        List<MusicTypeList> musicList;
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("order");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("status");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("modifyStatus");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("name");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("author");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("authorId");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("num");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("pic");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("condition");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("fid");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("create");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("modify");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("playCount");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("favCount");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("uin");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("id");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("type");

            musicList=new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String cursorUins=cursor.getString(columnIndexOrThrow15);
                long cursorId=cursor.getLong(columnIndexOrThrow16);
                RelateType cursorTypes=RelateTypeConverter.toRelateType(cursor.getInt(columnIndexOrThrow17));
                MusicTypeList musicList1=new MusicTypeList(cursorUins,cursorId,cursorTypes);
                musicList1.setOrder(cursor.getLong(columnIndexOrThrow));
                musicList1.setStatus(cursor.getInt(columnIndexOrThrow2));
                musicList1.setModifyStatus(cursor.getInt(columnIndexOrThrow3));
                musicList1.setName(cursor.getString(columnIndexOrThrow4));
                musicList1.setAuthor(cursor.getString(columnIndexOrThrow5));
                musicList1.setAuthorId(cursor.getString(columnIndexOrThrow6));
                musicList1.setNum(cursor.getInt(columnIndexOrThrow7));
                musicList1.setPic(cursor.getString(columnIndexOrThrow8));
                musicList1.setCondition(cursor.getInt(columnIndexOrThrow9));
                musicList1.setFid(cursor.getLong(columnIndexOrThrow10));
                musicList1.setCreate(cursor.getLong(columnIndexOrThrow11));
                musicList1.setModify(cursor.getLong(columnIndexOrThrow12));
                musicList1.setPlayCount(cursor.getString(columnIndexOrThrow13));
                musicList1.setFavCount(cursor.getString(columnIndexOrThrow14));
                musicList.add(musicList1);
            }
        } finally {
            cursor.close();
            statement.release();
        }
        return musicList;
    }

    /**
     * Returns the rows for uin s and type relateType whose status is in arr and whose modifyStatus
     * equals i, highest order first. Together it applies the filters of _query1 and _query2.
     */
    @Override
    public List<MusicTypeList> _query3(String s, RelateType relateType, int[] arr, int i)
    {
        StringBuilder stringbuilder;
        RoomSQLiteQuery roomsql;
        Cursor cursor;
        stringbuilder = StringUtil.newStringBuilder();
        stringbuilder.append("SELECT * FROM musictypelist WHERE uin=");
        stringbuilder.append("?");
        stringbuilder.append(" AND type=");
        stringbuilder.append("?");
        stringbuilder.append(" AND status in (");
        int j = arr.length;
        StringUtil.appendPlaceholders(stringbuilder, j);
        // The modifyStatus placeholder comes after all status placeholders, so its bind position
        // moves with the length of arr.
        stringbuilder.append(") AND modifyStatus=(");
        stringbuilder.append("?");
        stringbuilder.append(") ORDER BY `order` DESC");
        // Three fixed arguments (uin, type, modifyStatus) plus one per status. For arr {0, 1, 2}
        // that is six.
        roomsql = RoomSQLiteQuery.acquire(stringbuilder.toString(), 3 + j);
        if (s == null)
            roomsql.bindNull(1);
        else
            roomsql.bindString(1, s);
        roomsql.bindLong(2, RelateTypeConverter.toInt(relateType));
        int k = 3;
        for (int cnt : arr) {
            roomsql.bindLong(k, cnt);
            k++;
        }
        // After the loop, positions 3 to j+2 are used, so i goes to j+3. For arr {0, 1, 2} the
        // status values sit at positions 3–5 and i at position 6.
        roomsql.bindLong(j + 3, i);
        cursor = __db.query(roomsql);
        List<MusicTypeList> musicList;
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("order");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("status");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("modifyStatus");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("name");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("author");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("authorId");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("num");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("pic");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("condition");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("fid");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("create");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("modify");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("playCount");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("favCount");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("uin");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("id");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("type");

            musicList=new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String cursorUins=cursor.getString(columnIndexOrThrow15);
                long cursorId=cursor.getLong(columnIndexOrThrow16);
                RelateType cursorTypes=RelateTypeConverter.toRelateType(cursor.getInt(columnIndexOrThrow17));
                MusicTypeList musicList1=new MusicTypeList(cursorUins,cursorId,cursorTypes);
                musicList1.setOrder(cursor.getLong(columnIndexOrThrow));
                musicList1.setStatus(cursor.getInt(columnIndexOrThrow2));
                musicList1.setModifyStatus(cursor.getInt(columnIndexOrThrow3));
                musicList1.setName(cursor.getString(columnIndexOrThrow4));
                musicList1.setAuthor(cursor.getString(columnIndexOrThrow5));
                musicList1.setAuthorId(cursor.getString(columnIndexOrThrow6));
                musicList1.setNum(cursor.getInt(columnIndexOrThrow7));
                musicList1.setPic(cursor.getString(columnIndexOrThrow8));
                musicList1.setCondition(cursor.getInt(columnIndexOrThrow9));
                musicList1.setFid(cursor.getLong(columnIndexOrThrow10));
                musicList1.setCreate(cursor.getLong(columnIndexOrThrow11));
                musicList1.setModify(cursor.getLong(columnIndexOrThrow12));
                musicList1.setPlayCount(cursor.getString(columnIndexOrThrow13));
                musicList1.setFavCount(cursor.getString(columnIndexOrThrow14));
                musicList.add(musicList1);
            }
        } finally {
            cursor.close();
            roomsql.release();
        }
        return musicList;
    }

    /**
     * Looks up the single row with uin s, id l and type relateType. It returns null when there is
     * none, including when s is null, since `uin = NULL` matches nothing.
     */
    @Override
    public MusicTypeList queryById(String s, long l, RelateType relateType)
    {
        RoomSQLiteQuery statement;
        Cursor cursor;
        // LIMIT 1 together with moveToFirst means at most one row is read, even if several rows
        // share the key.
        statement = RoomSQLiteQuery.acquire("SELECT * FROM musictypelist WHERE uin=? AND id=? AND type=? LIMIT 1", 3);
        if (s == null)
            statement.bindNull(1);
        else
            statement.bindString(1, s);
        statement.bindLong(2, l);
        statement.bindLong(3, RelateTypeConverter.toInt(relateType));
        cursor = __db.query(statement);
        MusicTypeList musicList;
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("order");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("status");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("modifyStatus");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("name");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("author");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("authorId");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("num");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("pic");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("condition");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("fid");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("create");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("modify");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("playCount");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("favCount");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("uin");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("id");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("type");
            // moveToFirst returns false on an empty result. The else branch then yields null
            // rather than an empty entity.
            if (cursor.moveToFirst()) {
                String cursorUins=cursor.getString(columnIndexOrThrow15);
                long cursorId=cursor.getLong(columnIndexOrThrow16);
                RelateType cursorTypes=RelateTypeConverter.toRelateType(cursor.getInt(columnIndexOrThrow17));
                MusicTypeList musicList1=new MusicTypeList(cursorUins,cursorId,cursorTypes);
                musicList1.setOrder(cursor.getLong(columnIndexOrThrow));
                musicList1.setStatus(cursor.getInt(columnIndexOrThrow2));
                musicList1.setModifyStatus(cursor.getInt(columnIndexOrThrow3));
                musicList1.setName(cursor.getString(columnIndexOrThrow4));
                musicList1.setAuthor(cursor.getString(columnIndexOrThrow5));
                musicList1.setAuthorId(cursor.getString(columnIndexOrThrow6));
                musicList1.setNum(cursor.getInt(columnIndexOrThrow7));
                musicList1.setPic(cursor.getString(columnIndexOrThrow8));
                musicList1.setCondition(cursor.getInt(columnIndexOrThrow9));
                musicList1.setFid(cursor.getLong(columnIndexOrThrow10));
                musicList1.setCreate(cursor.getLong(columnIndexOrThrow11));
                musicList1.setModify(cursor.getLong(columnIndexOrThrow12));
                musicList1.setPlayCount(cursor.getString(columnIndexOrThrow13));
                musicList1.setFavCount(cursor.getString(columnIndexOrThrow14));
                musicList=musicList1;
            } else {
                musicList = null;
            }
        } finally {
            cursor.close();
            statement.release();
        }
        return musicList;
    }

    /**
     * Returns the first row with uin s, type relateType and a name exactly equal to s2, or null
     * when none matches. Without ORDER BY, SQLite does not define which row is returned when
     * several share the name.
     */
    @Override
    public MusicTypeList findByName(String s, RelateType relateType, String s2)
    {
        RoomSQLiteQuery statement;
        Cursor cursor;
        statement = RoomSQLiteQuery.acquire("SELECT * FROM musictypelist WHERE uin=? AND type=? AND name=? LIMIT 1", 3);
        if (s == null)
            statement.bindNull(1);
        else
            statement.bindString(1, s);
        statement.bindLong(2, RelateTypeConverter.toInt(relateType));
        // A null name binds NULL, and `name = NULL` is never true. So asking for a null name
        // always returns null, even if rows with a NULL name exist.
        if (s2 == null)
            statement.bindNull(3);
        else
            statement.bindString(3, s2);
        cursor = __db.query(statement);
        MusicTypeList musicList;
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("order");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("status");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("modifyStatus");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("name");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("author");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("authorId");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("num");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("pic");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("condition");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("fid");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("create");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("modify");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("playCount");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("favCount");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("uin");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("id");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("type");
            // As in queryById, only the first cursor row is mapped. An empty result leaves the
            // method returning null.
            if (cursor.moveToFirst()) {
                String cursorUins=cursor.getString(columnIndexOrThrow15);
                long cursorId=cursor.getLong(columnIndexOrThrow16);
                RelateType cursorTypes=RelateTypeConverter.toRelateType(cursor.getInt(columnIndexOrThrow17));
                MusicTypeList musicList1=new MusicTypeList(cursorUins,cursorId,cursorTypes);
                musicList1.setOrder(cursor.getLong(columnIndexOrThrow));
                musicList1.setStatus(cursor.getInt(columnIndexOrThrow2));
                musicList1.setModifyStatus(cursor.getInt(columnIndexOrThrow3));
                musicList1.setName(cursor.getString(columnIndexOrThrow4));
                musicList1.setAuthor(cursor.getString(columnIndexOrThrow5));
                musicList1.setAuthorId(cursor.getString(columnIndexOrThrow6));
                musicList1.setNum(cursor.getInt(columnIndexOrThrow7));
                musicList1.setPic(cursor.getString(columnIndexOrThrow8));
                musicList1.setCondition(cursor.getInt(columnIndexOrThrow9));
                musicList1.setFid(cursor.getLong(columnIndexOrThrow10));
                musicList1.setCreate(cursor.getLong(columnIndexOrThrow11));
                musicList1.setModify(cursor.getLong(columnIndexOrThrow12));
                musicList1.setPlayCount(cursor.getString(columnIndexOrThrow13));
                musicList1.setFavCount(cursor.getString(columnIndexOrThrow14));
                musicList=musicList1;
            } else {
                musicList = null;
            }
        } finally {
            // Cleanup runs whether or not mapping succeeded, so the cursor and the pooled query
            // are freed before the result or exception leaves the method.
            cursor.close();
            statement.release();
        }
        return musicList;
    }


}
