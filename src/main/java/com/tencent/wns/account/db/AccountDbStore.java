/*
 * Maps the account store's calls onto three SQLite tables and opens the database through the
 * helper on each call. Every write of an account or ticket deletes that account's old rows before
 * inserting. As long as all writes go through here, each account therefore has at most one row per
 * table. Reads build new AccountInfo or ticket objects from the cursor columns by position and
 * close the cursor in finally.
 */
package com.tencent.wns.account.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.base.data.DataUtils;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The accounts and tickets of the older SDK, kept in AccountDbHelper's database: accounts in
 * UserInfo, B2 tickets in LoginInfo, A2 tickets in A2Tickets. Every method answers false, null or
 * an empty result when the database can't be opened.
 */
public class AccountDbStore extends AccountStore {

    private final AccountDbHelper helper;

    public AccountDbStore(Context context) {
        helper = new AccountDbHelper(context);
    }

    @Override
    public boolean addAccount(AccountInfo account) {
        SQLiteDatabase db = helper.getDatabase();
        if (db == null || account == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        // The uin is stored as text in both the account and uin columns. Rows are matched by the
        // account column and read back from the uin column.
        values.put(DbConstants.UserInfoColumns.ACCOUNT, Long.toString(account.getUin()));
        values.put(DbConstants.UserInfoColumns.UIN, Long.toString(account.getUin()));
        values.put(DbConstants.UserInfoColumns.LOGIN_TYPE, account.getLoginType());
        values.put(DbConstants.UserInfoColumns.LOGIN_TIME, account.getTimestamp());
        values.put(DbConstants.UserInfoColumns.OPEN_ID, account.getOpenId());
        // The old row is deleted before the insert, so an account is replaced rather than
        // duplicated. If the insert then fails, the call returns false and the old row is already
        // gone.
        removeAccount(Long.toString(account.getUin()));
        return db.insert(DbConstants.USER_INFO_TABLE, null, values) != -1;
    }

    @Override
    public boolean removeAccount(String uin) {
        SQLiteDatabase db = helper.getDatabase();
        // True only when at least one row was deleted; an unknown uin gives false.
        return db != null && db.delete(DbConstants.USER_INFO_TABLE,
                DbConstants.UserInfoColumns.ACCOUNT + "=?", new String[]{uin}) > 0;
    }

    @Override
    public List<AccountInfo> getAccounts() {
        return queryAccounts(null, null);
    }

    /** The account an open id names. */
    @Override
    public AccountInfo getAccount(String openId) {
        List<AccountInfo> accounts = queryAccounts(DbConstants.UserInfoColumns.OPEN_ID + "=?", new String[]{openId});
        // When several rows share an open id, the first one the query returns is used; the query
        // asks for no order.
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    private List<AccountInfo> queryAccounts(String selection, String[] args) {
        List<AccountInfo> accounts = new ArrayList<AccountInfo>();
        SQLiteDatabase db = helper.getDatabase();
        if (db == null) {
            return accounts;
        }
        // The column order here fixes the cursor indexes 0 to 3 that are read below.
        Cursor cursor = db.query(DbConstants.USER_INFO_TABLE, new String[]{DbConstants.UserInfoColumns.UIN,
                DbConstants.UserInfoColumns.LOGIN_TYPE, DbConstants.UserInfoColumns.LOGIN_TIME,
                DbConstants.UserInfoColumns.OPEN_ID}, selection, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                AccountInfo info = new AccountInfo();
                // The uin text is parsed back to a long, with 0 passed as the fallback.
                info.setUin(DataUtils.parseLong(cursor.getString(0), 0));
                info.setLoginType(cursor.getInt(1));
                info.setTimestamp(cursor.getLong(2));
                info.setOpenId(cursor.getString(3));
                accounts.add(info);
            }
        } finally {
            // Closed in finally, so an exception while reading does not leak the cursor.
            cursor.close();
        }
        return accounts;
    }

    @Override
    public boolean hasAccount(String uin) {
        SQLiteDatabase db = helper.getDatabase();
        if (db == null) {
            return false;
        }
        // Only whether a row exists matters, so only the id column is requested.
        Cursor cursor = db.query(DbConstants.USER_INFO_TABLE, new String[]{DbConstants.ID_COLUMN},
                DbConstants.UserInfoColumns.ACCOUNT + "=?", new String[]{uin}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    @Override
    public void clear() {
        SQLiteDatabase db = helper.getDatabase();
        if (db != null) {
            // Clears the accounts and both kinds of ticket but keeps the tables themselves.
            db.delete(DbConstants.USER_INFO_TABLE, null, null);
            db.delete(DbConstants.LOGIN_INFO_TABLE, null, null);
            db.delete(DbConstants.A2_TICKETS_TABLE, null, null);
        }
    }

    @Override
    public boolean saveA2Ticket(String uin, A2Ticket a2) {
        SQLiteDatabase db = helper.getDatabase();
        if (db == null || a2 == null) {
            return false;
        }
        // Replaces any earlier ticket of the account; the token is stored as a blob.
        removeA2Ticket(uin);
        ContentValues values = new ContentValues();
        values.put(DbConstants.A2TicketColumns.ACCOUNT, uin);
        values.put(DbConstants.A2TicketColumns.A2_TICKET, a2.getTicketToken());
        return db.insert(DbConstants.A2_TICKETS_TABLE, null, values) != -1;
    }

    @Override
    public A2Ticket getA2Ticket(String uin) {
        HashMap<String, A2Ticket> tickets = queryA2Tickets(DbConstants.A2TicketColumns.ACCOUNT + "=?", new String[]{uin});
        // The query is already limited to this uin, so the map holds that account's ticket or
        // nothing, and nothing gives null.
        return tickets.get(uin);
    }

    @Override
    public HashMap<String, A2Ticket> getA2Tickets() {
        return queryA2Tickets(null, null);
    }

    private HashMap<String, A2Ticket> queryA2Tickets(String selection, String[] args) {
        HashMap<String, A2Ticket> tickets = new HashMap<String, A2Ticket>();
        SQLiteDatabase db = helper.getDatabase();
        if (db == null) {
            return tickets;
        }
        Cursor cursor = db.query(DbConstants.A2_TICKETS_TABLE, new String[]{DbConstants.A2TicketColumns.ACCOUNT,
                DbConstants.A2TicketColumns.A2_TICKET}, selection, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                A2Ticket ticket = new A2Ticket();
                ticket.setTicketToken(cursor.getBlob(1));
                // Keyed by the account column; if an account had two rows, the one read later
                // wins.
                tickets.put(cursor.getString(0), ticket);
            }
        } finally {
            cursor.close();
        }
        return tickets;
    }

    @Override
    public boolean removeA2Ticket(String uin) {
        SQLiteDatabase db = helper.getDatabase();
        return db != null && db.delete(DbConstants.A2_TICKETS_TABLE,
                DbConstants.A2TicketColumns.ACCOUNT + "=?", new String[]{uin}) > 0;
    }

    /** The mask is the login type the ticket was issued for; 0 takes any. */
    @Override
    public boolean saveB2Ticket(String uin, B2Ticket b2Ticket, int mask) {
        SQLiteDatabase db = helper.getDatabase();
        if (db == null || b2Ticket == null) {
            return false;
        }
        // Every earlier row of the account is removed, whatever its login type, so a new B2 ticket
        // replaces one issued for another mask.
        db.delete(DbConstants.LOGIN_INFO_TABLE, DbConstants.LoginInfoColumns.ACCOUNT + "=?", new String[]{uin});
        ContentValues values = new ContentValues();
        values.put(DbConstants.LoginInfoColumns.ACCOUNT, uin);
        // The ticket goes into the B2 key column and its session key into the GT key column;
        // getB2Ticket reads them back in that order.
        values.put(DbConstants.LoginInfoColumns.B2_KEY, b2Ticket.getTicket());
        values.put(DbConstants.LoginInfoColumns.GTKEY_B2, b2Ticket.getKey());
        values.put(DbConstants.LoginInfoColumns.LOGIN_TYPE, mask);
        return db.insert(DbConstants.LOGIN_INFO_TABLE, null, values) != -1;
    }

    @Override
    public B2Ticket getB2Ticket(String uin, int mask) {
        SQLiteDatabase db = helper.getDatabase();
        if (db == null) {
            return null;
        }
        String selection = DbConstants.LoginInfoColumns.ACCOUNT + "=?";
        String[] args = new String[]{uin};
        // Mask 0 matches a row of any login type. Mask 3, for example, adds the condition that the
        // login type column is "3".
        if (mask != 0) {
            selection += " AND " + DbConstants.LoginInfoColumns.LOGIN_TYPE + "=?";
            args = new String[]{uin, Integer.toString(mask)};
        }
        Cursor cursor = db.query(DbConstants.LOGIN_INFO_TABLE, new String[]{DbConstants.LoginInfoColumns.B2_KEY,
                DbConstants.LoginInfoColumns.GTKEY_B2}, selection, args, null, null, null);
        try {
            // Only the first matching row is used; no match gives null.
            return cursor.moveToFirst() ? new B2Ticket(cursor.getBlob(0), cursor.getBlob(1)) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public boolean isB2TicketValid(String uin, int mask) {
        B2Ticket ticket = getB2Ticket(uin, mask);
        // Valid means a ticket of at least one byte; the key is not checked.
        return ticket != null && ticket.getTicket() != null && ticket.getTicket().length > 0;
    }

    /** Every change is written at once; nothing waits to be saved. */
    @Override
    public void save() {
    }
}
