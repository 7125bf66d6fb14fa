/*
 * Owns the SQLite file that holds login data, user profiles, A2 tickets and IP entries. It creates
 * the four tables, migrates or rebuilds them when the stored schema version differs from
 * DB_VERSION, and hands out one shared writable handle. The Android helper calls onCreate or
 * onUpgrade/onDowngrade first and onOpen last, and both onCreate and onOpen route into
 * createAllTables, which also caches the handle. Every create uses IF NOT EXISTS, so repeating it
 * is harmless, but new columns reach existing files only through the ALTER steps in onUpgrade.
 */
package com.tencent.wns.account.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.wns.log2.BaseLogger;

public class AccountDbHelper extends SQLiteOpenHelper {
    /**
     * Also passed as the database file name in the constructor, so reassigning this public field
     * before construction changes which file is opened.
     */
    public static String TAG = "WnsDBHelper";

    /**
     * Volatile so that the unsynchronized first check in getDatabase sees a handle published by
     * another thread; it is also set from createAllTables while the helper is opening the file.
     */
    private volatile SQLiteDatabase database;
    /**
     * The helper stores this number in the file; raising it makes the next open call onUpgrade
     * with the old number, so existing files need a matching step there.
     */
    public static final int DB_VERSION = 17;

    public AccountDbHelper(Context ctx) {
        super(ctx, TAG, null, DB_VERSION);
    }

    /**
     * Lazily opens the writable database with double-checked locking on this helper. If opening
     * throws, the error is logged, the field stays null and null is returned, so the next call
     * tries again and callers must handle a null result.
     */
    public SQLiteDatabase getDatabase() {
        if (database == null) {
            synchronized (this) {
                try {
                    if (database == null) {
                        // getWritableDatabase runs the create or upgrade callbacks and then onOpen
                        // before it returns, and onOpen already stores the handle through
                        // createAllTables, so the field may be set before this assignment runs.
                        database = this.getWritableDatabase();
                    }
                } catch (Throwable e) {
                    BaseLogger.log(16, "Ticket/Account", "Database getWritableDatabase exception", e);
                }
            }
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a fresh file; onOpen follows and repeats the same IF NOT EXISTS
        // statements, which then change nothing.
        createAllTables(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Runs on every open, so a table that is missing, for example after a partial rebuild, is
        // recreated; tables that exist keep their current columns.
        createAllTables(db);
    }

    private void createAllTables(SQLiteDatabase db) {
        if (db == null) {
            return;
        }

        // A read-only handle cannot run CREATE statements and must not replace the writable handle
        // cached in the database field, so both are skipped.
        if (db.isReadOnly()) {
            return;
        }

        database = db;

        // 创建4张数据表
        createLoginInfoTable(database);
        createUserInfoTable(database);
        createA2TicketsTable(database);
        createIpInfoTable(database);
    }

    protected void createLoginInfoTable(SQLiteDatabase db) {
        if (db == null) {
            BaseLogger.log(16, "Ticket/Account", "Database Object is NULL", null);
            return;
        }
        try {
            // Columns are joined with " , " and the last one has no separator before the closing
            // parenthesis; adding a column means moving that separator.
            StringBuilder builder = new StringBuilder(256);
            builder.append("CREATE TABLE IF NOT EXISTS " + DbConstants.LOGIN_INFO_TABLE + "(");
            builder.append(DbConstants.ID_COLUMN + " " + DbConstants.INTEGER_TYPE + " " + "PRIMARY KEY autoincrement" + ",");
            builder.append(DbConstants.LoginInfoColumns.ACCOUNT + " " + DbConstants.LoginInfoColumns.TEXT_TYPE + " , ");
            builder.append(DbConstants.LoginInfoColumns.UID + " " + DbConstants.LoginInfoColumns.UID_TYPE + " , ");
            builder.append(DbConstants.LoginInfoColumns.B2_KEY + " " + DbConstants.LoginInfoColumns.B2_KEY_TYPE + " , ");
            builder.append(DbConstants.LoginInfoColumns.GTKEY_B2 + " " + DbConstants.LoginInfoColumns.GTKEY_TYPE + " , ");
            builder.append(DbConstants.LoginInfoColumns.VERSION + " " + DbConstants.LoginInfoColumns.VERSION_TYPE + " , ");
            builder.append(DbConstants.LoginInfoColumns.A2_HASH + " " + DbConstants.LoginInfoColumns.A2_HASH_TYPE + " , ");
            builder.append(DbConstants.LoginInfoColumns.LOGIN_TYPE + " " + DbConstants.LoginInfoColumns.LOGIN_TYPE_TYPE + " ");
            builder.append(");");

            db.execSQL(builder.toString());
        } catch (SQLException e) {
            BaseLogger.log(16, "Ticket/Account", "Database createB2TicketListTable exception", e);
        }
    }

    protected void createUserInfoTable(SQLiteDatabase db) {
        if (db == null) {
            BaseLogger.log(16, "Ticket/Account", "Database Object is NULL", null);
            return;
        }

        // The last seven columns, REGISTER through OPEN_ID, are the ones onUpgrade adds by ALTER
        // for files older than version 15, so the two lists must stay in step.
        try {
            // @formatter:off
            final String sql = "CREATE TABLE IF NOT EXISTS " + DbConstants.USER_INFO_TABLE + "(" +
                    DbConstants.ID_COLUMN + " " + DbConstants.INTEGER_TYPE +
                    " " + "PRIMARY KEY autoincrement" + "," +
                    DbConstants.UserInfoColumns.ACCOUNT + " TEXT" + "," +
                    DbConstants.UserInfoColumns.UIN + " TEXT" + "," +
                    DbConstants.UserInfoColumns.LOGIN_TYPE + " INTEGER" + "," +
                    DbConstants.UserInfoColumns.AGE + " INTEGER" + "," +
                    DbConstants.UserInfoColumns.FACE_ID + " INTEGER" + "," +
                    DbConstants.UserInfoColumns.GENDER + " INTEGER" + "," +
                    DbConstants.UserInfoColumns.SIG + " BLOB" + "," +
                    DbConstants.UserInfoColumns.SKEY + " BLOB" + "," +
                    DbConstants.UserInfoColumns.LOGIN_TIME + " INTEGER" + "," +
                    DbConstants.UserInfoColumns.NICK_NAME + " TEXT" + "," +
                    DbConstants.UserInfoColumns.UID + "  TEXT" + ", " +
                    DbConstants.UserInfoColumns.LOCAL_LOGIN_TYPE + "  INTEGER" + "," +
                    DbConstants.UserInfoColumns.REGISTER + " INTEGER" + "," +
                    DbConstants.UserInfoColumns.CITY + " TEXT" + "," +
                    DbConstants.UserInfoColumns.COUNTRY + " TEXT" + "," +
                    DbConstants.UserInfoColumns.CLOSED + " INTEGER" + "," +
                    DbConstants.UserInfoColumns.LOGO + " TEXT" + "," +
                    DbConstants.UserInfoColumns.PROVINCE + " TEXT" + "," +
                    DbConstants.UserInfoColumns.OPEN_ID + " TEXT " +
                    ");";

            // @formatter:on
            db.execSQL(sql);
        } catch (SQLException e) {
            BaseLogger.log(16, "Ticket/Account", "Database createUserInfoTable exception", e);
        }
    }

    protected void createIpInfoTable(SQLiteDatabase db) {
        if (db == null) {
            BaseLogger.log(16, "Ticket/Account", "Database Object is NULL", null);
            return;
        }

        try {
            // @formatter:off
            final String sql = "CREATE TABLE IF NOT EXISTS " + DbConstants.IP_INFO_TABLE + "(" +
                    DbConstants.ID_COLUMN + " " + DbConstants.INTEGER_TYPE +
                    " " + "PRIMARY KEY autoincrement" + "," +
                    DbConstants.IpInfoColumns.IP + " BLOB" + "," +
                    DbConstants.IpInfoColumns.PORT + " INTEGER" + "," +
                    DbConstants.IpInfoColumns.TYPE + " INTEGER" + "," +
                    DbConstants.IpInfoColumns.MCCMNC + " INTEGER " +
                    ");";

            // @formatter:on
            db.execSQL(sql);
        } catch (SQLException e) {
            BaseLogger.log(16, "Ticket/Account", "Database createIpInfoTable exception", e);
        }
    }

    protected void createA2TicketsTable(SQLiteDatabase db) {
        if (db == null) {
            BaseLogger.log(16, "Ticket/Account", "Database Object is NULL", null);
            return;
        }

        try {
            // @formatter:off
            final String sql = "CREATE TABLE IF NOT EXISTS " + DbConstants.A2_TICKETS_TABLE + "(" +
                    DbConstants.ID_COLUMN + " " + DbConstants.INTEGER_TYPE +
                    " " + "PRIMARY KEY autoincrement" + "," +
                    DbConstants.A2TicketColumns.ACCOUNT + " TEXT" + "," +
                    DbConstants.A2TicketColumns.A2_TICKET + " BLOB" + "," +
                    DbConstants.A2TicketColumns.SKEY + " BLOB" + "," +
                    DbConstants.A2TicketColumns.VKEY + " BLOB" + "," +
                    DbConstants.A2TicketColumns.OPEN_ID + " BLOB" + "," +
                    DbConstants.A2TicketColumns.VERSION + " TEXT" + "," +
                    DbConstants.A2TicketColumns.OPEN_KEY + " BLOB" +
                    ");";
            // @formatter:on
            db.execSQL(sql);
        } catch (SQLException e) {
            BaseLogger.log(16, "Ticket/Account", "Database createA2InfoTable exception", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BaseLogger.log(16, "Ticket/Account", "Upgrading database from version "
                + oldVersion + " to " + newVersion, null);

        if (db == null) {
            BaseLogger.log(16, "Ticket/Account", "Database Object is NULL", null);
            return;

        }

        // This branch sends a lower target version to the full rebuild in onDowngrade.
        if (oldVersion > newVersion) {
            onDowngrade(db, newVersion, oldVersion);
        } else {
            try {
                // Files older than version 6 are not migrated: all tables are dropped and
                // recreated empty, so stored accounts and tickets are lost.
                if (oldVersion < 6) {
                    dropAllTables(db);
                    onCreate(db);
                } else {
                    // The steps are cumulative: a file at version 8 skips the first step and runs
                    // both the A2Hash step and the UserInfo step, while a file at version 12 runs
                    // only the UserInfo step.
                    if (oldVersion < 7) {
                        // The added column is declared INTEGER(6) here but plain INTEGER in
                        // createLoginInfoTable; SQLite gives both integer affinity and ignores the
                        // size.
                        db.execSQL("ALTER TABLE " + DbConstants.LOGIN_INFO_TABLE + " ADD COLUMN " + DbConstants.LoginInfoColumns.VERSION + " " + DbConstants.LoginInfoColumns.VERSION_TYPE + "(6)");
                    }

                    if (oldVersion < 10) {
                        db.execSQL("ALTER TABLE " + DbConstants.LOGIN_INFO_TABLE + " ADD COLUMN " + DbConstants.LoginInfoColumns.A2_HASH + " " + DbConstants.LoginInfoColumns.A2_HASH_TYPE);
                    }

                    if (oldVersion < 15) {
                        // SQLite adds one column per ALTER TABLE statement, hence seven
                        // statements; if any of them fails, the catch below rebuilds the tables.
                        db.execSQL("ALTER TABLE " + DbConstants.USER_INFO_TABLE + " ADD COLUMN " + DbConstants.UserInfoColumns.REGISTER + " INTEGER ");
                        db.execSQL("ALTER TABLE " + DbConstants.USER_INFO_TABLE + " ADD COLUMN " + DbConstants.UserInfoColumns.CITY + " TEXT ");
                        db.execSQL("ALTER TABLE " + DbConstants.USER_INFO_TABLE + " ADD COLUMN " + DbConstants.UserInfoColumns.COUNTRY + " TEXT ");
                        db.execSQL("ALTER TABLE " + DbConstants.USER_INFO_TABLE + " ADD COLUMN " + DbConstants.UserInfoColumns.CLOSED + " INTEGER ");
                        db.execSQL("ALTER TABLE " + DbConstants.USER_INFO_TABLE + " ADD COLUMN " + DbConstants.UserInfoColumns.LOGO + " TEXT ");
                        db.execSQL("ALTER TABLE " + DbConstants.USER_INFO_TABLE + " ADD COLUMN " + DbConstants.UserInfoColumns.PROVINCE + " TEXT ");
                        db.execSQL("ALTER TABLE " + DbConstants.USER_INFO_TABLE + " ADD COLUMN " + DbConstants.UserInfoColumns.OPEN_ID + " TEXT ");
                    }
                }
            } catch (SQLException e) {
                // Any failed step falls back to dropping and recreating the tables, leaving an
                // empty but current schema rather than a half-migrated one.
                BaseLogger.log(16, "Ticket/Account", "Database Exception : ", e);
                try {
                    dropAllTables(db);
                    onCreate(db);
                } catch (SQLException e2) {
                    // If even the rebuild fails, the error is only logged and the method returns
                    // normally.
                    BaseLogger.log(16, "Ticket/Account", "WTF...", e2);
                }
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BaseLogger.log(16, "Ticket/Account", "Downgrade database from version "
                + oldVersion + " to " + newVersion, null);
        if (db == null) {
            BaseLogger.log(16, "Ticket/Account", "Database Object is NULL", null);
            return;

        }
        try {
            // Downgrades never migrate; the tables are dropped and recreated, losing all stored
            // data except IpInfo.
            dropAllTables(db);
            onCreate(db);
        } catch (SQLException e) {
            BaseLogger.log(16, "Ticket/Account", "Database onDowngrade exception", e);

        }
    }

    private void dropAllTables(SQLiteDatabase db) {
        if (db == null) {
            BaseLogger.log(16, "Ticket/Account", "Database Object is NULL", null);
            return;
        }
        try {
            // The three drops share one transaction, so after an SQLException none of them take
            // effect; the exception is logged and not rethrown, and the caller then runs onCreate
            // on whatever remains.
            db.beginTransaction();
            db.execSQL("DROP TABLE IF EXISTS " + DbConstants.USER_INFO_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + DbConstants.LOGIN_INFO_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + DbConstants.A2_TICKETS_TABLE);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            BaseLogger.log(16, "Ticket/Account", "Database deleteAllTable exception", e);
        } finally {
            db.endTransaction();
        }
    }
}
