/*
 * Moves saved login records from an older encrypted preferences string into the account manager,
 * deletes numbered log files from recent dated folders, and reports how the move went.
 * transAuthInfo is the entry point. It is guarded by a stored flag and a native first-run check,
 * and it builds a uid-to-Client map in one of two ways: from one packed "protect.biz" entry plus a
 * database ticket (app type 3), or by decrypting and parsing the preferences string and merging
 * ticket and account rows from the account database. Parsing records a failReason string,
 * getAuthClients turns the outcome into failCode, and reportMigrate and reportFailCode each send
 * one of these and clear it. cleanOldLogs runs on its own lock and has its own done flag.
 */
package com.tencent.wns.data;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.base.AppContext;
import com.tencent.base.data.DataUtils;
import com.tencent.base.util.TextUtil;
import com.tencent.wns.account.AccountManager;
import com.tencent.wns.account.AccountManager.Client;
import com.tencent.wns.account.db.AccountDbStore;
import com.tencent.wns.account.db.AccountStore;
import com.tencent.wns.ipc.BundleWrapper;
import com.tencent.wns.log2.BaseLogger;
import com.tencent.wns.report.AccessCollector;
import com.tencent.wns.report.ReportEvent;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.service.WnsNative;
import com.tencent.wns.util.crypto.Cryptor;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MigrateManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile MigrateManager instance;
    private static final String AUTH_TRANS_KEY = "Migrate.auth.trans";
    private static final String CLIENTS_KEY = "AuthManager.CLIENTS";
    private AccountStore dbHelper;
    public static final String TAG = "WnsMigrateManager";

    /**
     * Set by transAuthInfo and cleared by any call to reportMigrateResult, so at most one result
     * event is sent per transfer attempt.
     */
    private volatile boolean reportPending = false;

    /**
     * parseClient rejects a record whose trailing numeric field is greater than this value.
     */
    private static final int MIGRATE_VERSION = 2;

    private static final String LOG_CLEAN_KEY = "Migrate.log.clean";
    private static final String[] LOG_SUFFIXES = { ".wns.log", ".app.log", ".ksimsdk.log" };

    /**
     * This and authLock are zero-length arrays used only as monitors, so log cleanup and auth
     * transfer never block each other.
     */
    private byte[] cleanLock = new byte[0];

    private byte[] authLock = new byte[0];

    // 数据转换的结果回报。
    public volatile String failReason = ""; // 转换失败时，一些框架提供的信息。
    /**
     * Values set by getAuthClients: 1 means there was no old data, 2 means no client came from
     * preferences for another reason, 3 means clients were kept but some ticket was empty, and 4
     * means no client survived the database merge.
     */
    private volatile int failCode = 0;    // 转换失败时的错误码，0：转换成功。
    /**
     * parseClient overwrites this with each uid it reads, so it holds the last record reached,
     * even if that record was later rejected.
     */
    private volatile String lastUid = ""; // 最后一个处理的用户。
    MigrateManager() {

    }

    public static MigrateManager getInstance() {
        if (instance == null) {
            synchronized (MigrateManager.class) {
                if (instance == null) {
                    instance = new MigrateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Accepts only names that end in a known suffix and whose text before the first dot is a
     * positive integer. For example, "3.wns.log" passes, while "0.app.log" and "main.wns.log"
     * fail; the last one fails because the parse throws, which is logged here.
     */
    private FileFilter LOG_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String filename = pathname.getName();
            boolean suffixOk = false;
            for (String suffix : LOG_SUFFIXES) {
                if (filename.endsWith(suffix)) {
                    suffixOk = true;
                    break;
                }
            }
            if (!suffixOk)
                return false;
            try {
                // A matching name always contains a dot, since every suffix starts with one. A
                // name that begins with a dot gives an empty prefix, so the parse throws and the
                // filter returns false.
                int dot = filename.indexOf('.');
                int block = Integer.parseInt(filename.substring(0, dot));
                return block > 0;
            }
            catch (Exception e) {
                Log.e(TAG, "parse log block fail, " + e);
            }
            return false;
        }
    };

    /**
     * Visits the folders named for today and the six days before it, formatted as yyyy-MM-dd under
     * the app log path. It does nothing once the stored flag is 1.
     */
    public void cleanOldLogs() {
        synchronized (cleanLock) {
            // 防止外部重复掉用
            if (ConfigStore.getInt(LOG_CLEAN_KEY, 0) == 1)
                return;
            String logDirParent = BaseLogger.getAppLogPath();
            long time = System.currentTimeMillis();
            for (int i = 0; i < 7; ++i) {
                String date = TextUtil.newDateFormat("yyyy-MM-dd").format(time);
                File logDir = new File(logDirParent, date);
                cleanDir(logDir);
                // Steps back exactly 86,400,000 ms per pass, so each iteration formats the
                // previous calendar date.
                time -= 24 * 60 * 60 * 1000;
            }
            // The flag is written only after every folder has been visited, so an interrupted run
            // is repeated in full on the next call.
            ConfigStore.putInt(LOG_CLEAN_KEY, 1).apply();
        }
    }

    /**
     * Deletes the matching log files, then removes the folder only if nothing is left in it. For a
     * folder that does not exist, listFiles returns null and neither step changes anything.
     */
    private void cleanDir(File dir) {
        File[] logFiles = dir.listFiles(LOG_FILTER);
        if (logFiles != null) {
            for (File logFile : logFiles) {
                logFile.delete();
            }
        }

        File[] residues = dir.listFiles();
        if (residues == null || residues.length == 0) {
            dir.delete();
        }
    }

    public void transAuthInfo() {
        Log.e(TAG, "enter transAuthInfo");
        synchronized (authLock) {
            // 防止外部重复掉用
            if (ConfigStore.getInt(AUTH_TRANS_KEY, 0) == 1)
                return;
            Log.e(TAG, "do transAuthInfo, apptype:" + WnsGlobal.getClient().getAppType());

            // The client map below is built whatever this returns, so failCode and failReason are
            // filled in even when nothing is saved.
            boolean need = WnsNative.nativeCheckFirst(getAuthCheckFilePath());

            // Arms the one-shot result report and resets the code before the builders set it
            // again.
            reportPending = true;
            this.failCode = 0;

            HashMap<String, Client> map =  null;
            if (WnsGlobal.getClient().getAppType() == 3) {
                map = getQQMusicAuthClients();
            } else {
                map = getAuthClients();
            }

            // Saving and the done flag depend only on the native check. When it reports false, a
            // later call runs the whole transfer again.
            if (need) {
                AccountManager.getInstance().saveAccounts(map);
                ConfigStore.putInt(AUTH_TRANS_KEY, 1).apply();
            }
        }
    }

    /**
     * Derives failCode from the map and from the reason that loading left behind. A non-empty
     * result keeps failReason only when it is "b2_empty" (code 3); otherwise it clears any reason
     * left by rejected records.
     */
    private HashMap<String, Client> getAuthClients() {
        HashMap<String, Client> clients = loadClientsFromPrefs();
        if (clients.isEmpty()) {
            if ("old_data_empty".equals(failReason))
                this.failCode = 1;
            else {
                this.failCode = 2;
                // setFailReason keeps an earlier reason, such as "old_data_cryptor_empty", rather
                // than replacing it with this one.
                setFailReason("client_empty");
            }
        } else {
            clients = insertDbInfo(clients);
            if (clients != null && clients.size() > 0) {
                if ("b2_empty".equals(failReason))
                    this.failCode = 3;
                else
                    this.failReason = "";
            } else {
                this.failCode = 4;
                setFailReason("db_client_empty");
            }
        }
        return clients;
    }

    /**
     * Used for app type 3. It reads "protect.biz" as ';'-separated fields, with the uid first and
     * the push flag third. For example, "123;x;true" gives uid 123 with push enabled. Any missing
     * piece returns an empty map, and a string with fewer than three fields throws inside the try
     * and also yields an empty map.
     */
    private HashMap<String, Client> getQQMusicAuthClients() {
        HashMap<String, Client> map = new HashMap<String, Client>();
        String biz = ConfigStore.getString("protect.biz", null);
        Log.e(TAG, "do transQQMusicAuthInfo, biz:" + biz);
        if (TextUtils.isEmpty(biz)) {
            return map;
        }

        String uin = null;
        boolean pushEnable = false;
        try {
            String[] bizs = biz.split(";");
            uin = bizs[0];
            Log.e(TAG, "do transQQMusicAuthInfo, wid:" + uin);
            if (TextUtils.isEmpty(uin)) {
                return map;
            }

            // Boolean.valueOf gives true only for "true" in any letter case; every other value
            // means push is off.
            pushEnable = Boolean.valueOf(bizs[2]);
            Log.e(TAG, "do transQQMusicAuthInfo, pushEnable:" + pushEnable);
        } catch (Exception e) {
            Log.e(TAG, "do transQQMusicAuthInfo, exception:" + e);
            return map;
        }

        // Looks up the ticket with login type 0, then builds a single Client with login type 7.
        B2Ticket b2Ticket = getDbHelper().getB2Ticket(uin, 0);
        if (b2Ticket != null)
            Log.e(TAG, "do transQQMusicAuthInfo, b2:" + b2Ticket.getTicket() + "b2 key:" + b2Ticket.getKey());
        if (b2Ticket == null || b2Ticket.getTicket() == null || b2Ticket.getTicket().length == 0) {
            return map;
        }
        Log.e(TAG, "do transQQMusicAuthInfo, b2 size:" + b2Ticket.getTicket().length + "b2 key size:" + b2Ticket.getKey().length);

        Client client = new Client();
        client.uid = uin;
        client.loginType = 7;
        client.data.put(2, uin.getBytes());
        client.data.put(29, b2Ticket.getTicket());
        client.data.put(30, b2Ticket.getKey());
        client.data.put(18, "1".getBytes());
        client.data.put(1, "1".getBytes());

        BundleWrapper.LoginInfo newInfo = new BundleWrapper.LoginInfo();
        newInfo.setUid(uin);
        newInfo.setLoginType(7);
        newInfo.setPushEnable(pushEnable);
        // Stores a repacked login record under a new key, which happens only when a ticket was
        // found.
        ConfigStore.putString("protect.biz.new", newInfo.toPackedString()).apply();

        map.put(uin, client);
        return map;
    }

    /**
     * Keeps the first reason recorded. A new message is stored only while the current reason is
     * empty, and it stays until reportMigrate or getAuthClients clears it.
     */
    public void setFailReason(String message) {
        if (TextUtils.isEmpty(this.failReason))
            this.failReason = message;
    }

    /**
     * Sends a fixed event with placeholder uid "100" and an empty reason. Field 7 is set to 3
     * here, while reportMigrate uses 0, reportMigrateResult uses 1 and reportFailCode uses 2.
     */
    public void reportTestEvent() {
        Log.e("Migrate", "testReport");

        ReportEvent event = AccessCollector.getInstance().buildReport();
        event.put(0, "wns.and.migrate");
        event.put(2, 0);
        event.put(4, "100");
        event.put(13, "");
        event.put(6, AppContext.isDebug() ? 1 : 0);
        event.put(7, 3);
        event.put(5, 0L);

        AccessCollector.getInstance().reportSafely(event, true);
        AccessCollector.getInstance().flushReportData();
    }

    /**
     * Does nothing without a reason. It copies and clears the reason before building the event, so
     * a repeated call sends nothing. It uses the lastUid recorded during parsing, or "100" if that
     * is empty.
     */
    public void reportMigrate() {
        if (TextUtils.isEmpty(this.failReason))
            return;

        String reson = this.failReason;
        this.failReason = "";

        ReportEvent event = AccessCollector.getInstance().buildReport();
        event.put(0, "wns.and.migrate");
        event.put(2, 0);
        event.put(4, TextUtils.isEmpty(lastUid) ? "100" : lastUid);
        event.put(13, reson);
        event.put(6, AppContext.isDebug() ? 1 : 0);
        event.put(7, 0);
        event.put(5, 0L);

        AccessCollector.getInstance().report(event);
        AccessCollector.getInstance().flushReportData();
    }

    /**
     * Same one-shot pattern as reportMigrate, but sends the numeric code as text and goes through
     * reportSafely.
     */
    public void reportFailCode() {
        if (this.failCode == 0)
            return;

        int code = this.failCode;
        this.failCode = 0;

        ReportEvent event = AccessCollector.getInstance().buildReport();
        event.put(0, "wns.and.migrate");
        event.put(2, 0);
        event.put(4, TextUtils.isEmpty(lastUid) ? "100" : lastUid);
        event.put(13, Integer.toString(code));
        event.put(6, AppContext.isDebug() ? 1 : 0);
        event.put(7, 2);
        event.put(5, 0L);

        AccessCollector.getInstance().reportSafely(event, true);
        AccessCollector.getInstance().flushReportData();
    }

    /**
     * Sends only when a transfer armed the report and the app is not in the foreground. Either way
     * the flag is cleared, so a foreground call drops the report for good.
     */
    public void reportMigrateResult(String uid, String info, int count) {
        if (this.reportPending && !WnsGlobal.isForeground()) {
            this.reportPending = false;
            ReportEvent event = AccessCollector.getInstance().buildReport();
            event.put(0, "wns.and.migrate");
            event.put(2, 0);
            event.put(4, TextUtils.isEmpty(uid) ? "100" : uid);
            event.put(13, info);
            event.put(6, count);
            event.put(7, 1);
            event.put(5, 0L);

            AccessCollector.getInstance().report(event);
            AccessCollector.getInstance().flushReportData();
        } else {
            this.reportPending = false;
        }
    }

    /**
     * Only forces the AccountManager singleton to be created.
     */
    public void initAuthManager() {
        AccountManager.getInstance();
    }

    /**
     * Creates the Auth folder under the data folder if it is missing, and returns the path of the
     * marker file passed to the native first-run check.
     */
    private String getAuthCheckFilePath() {
        String dirpath = AppContext.getDataDir() + File.separator + "Auth";
        File file = new File(dirpath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dirpath + File.separator + "check_auth_first.dat";
    }

    /**
     * The stored text is decoded with DataUtils, decrypted with the AccountManager key, and split
     * on ';' into records. Records that fail to parse are skipped, and a later record with the
     * same uid replaces an earlier one.
     */
    private HashMap<String, Client> loadClientsFromPrefs() {
        HashMap<String, Client> map = new HashMap<String, Client>();
        String text = ConfigStore.getString(CLIENTS_KEY, "");
        if (text.isEmpty())
            this.failReason = "old_data_empty";
        else {
            byte[] binary = DataUtils.decode(text);
            Cryptor cryptor = new Cryptor(AccountManager.getKey());
            binary = cryptor.decrypt(binary);
            if (binary == null || binary.length == 0) {
                this.failReason = "old_data_cryptor_empty";
                return map;
            }
            text = new String(binary);
            String[] array = text.split(";");
            for (String str : array) {
                Client client = parseClient(str);
                if (client != null)
                    map.put(client.uid, client);
            }
        }

        return map;
    }

    /**
     * A record is '|'-separated: login type, uid, an unread field, openId, refresh times "a#b#c",
     * a validity flag, then either user info (unversioned records) or optional access-token and
     * web-token fields. A trailing field that is a number is treated as the version; otherwise the
     * version is -1.
     */
    private Client parseClient(String info) {
        if (TextUtils.isEmpty(info)) {
            this.failReason = "client_str_empty";
            return null;
        }
        String[] array = info.split("\\|");
        // split returns an empty array when the record contains only '|' characters, for example
        // "||".
        if (array == null || array.length == 0) {
            this.failReason = "client_fied_empty";
            return null;
        }

        String s = array[array.length - 1];
        // -1: the record carries no version field
        int verCode = -1;
        try {
            verCode = Integer.parseInt(s);
        } catch(NumberFormatException e) {
        }

        // Unversioned records need at least seven fields because field 6 is read below. A
        // versioned record with too few fields fails on an index, and the catch at the end handles
        // it.
        if (verCode == -1 && array.length < 7) {
            this.failReason = "versioncode_error_" + array.length;
            return null;
        }
        if (verCode > MIGRATE_VERSION) {
            this.failReason = "versioncode_error_auth";
            return null;
        }

        try {
            Client client = new Client();
            int loginType = Integer.parseInt(array[0].trim());
            if (!isSupportedLoginType(loginType)) {
                this.failReason = "unsupport_login_type";
                return null;
            }
            client.loginType = loginType;
            String uid = array[1].trim();
            if (TextUtils.isEmpty(uid)) {
                this.failReason = "client_uid_empty";
                return null;
            }
            client.uid = uid;
            this.lastUid = uid;
            client.data.put(2, uid.getBytes());
            client.data.put(3, uid.getBytes());
            String openId = array[3].trim();
            if (TextUtils.isEmpty(openId)) {
                this.failReason = "client_openid_empty";
                return null;
            }
            client.openId = openId;
            client.data.put(14, openId.getBytes());
            String[] times = array[4].split("#");
            if (times.length < 3) {
                this.failReason = "client_refrensh_count_error";
                return null;
            }
            client.data.put(15, times[0].getBytes());
            // Adds the second and third values and divides by 1000 with truncation. For example,
            // "x#1000#2500" stores "3".
            long expire = (Long.parseLong(times[1]) + Long.parseLong(times[2])) / 1000;
            client.data.put(17, Long.toString(expire).getBytes());
            // Only the exact text "true", after trimming, counts as valid; any other value stores
            // "0".
            String valid = array[5].trim().equals("true") ? "1" : "0";
            client.data.put(18, valid.getBytes());

            if (verCode == -1) {
                UserInfoObj userInfo = UserInfoObj.parse(array[6]);
                if (userInfo != null) {
                    client.data.put(32, userInfo.getUserName().getBytes());
                    client.data.put(33, userInfo.getAvatar().getBytes());
                    client.data.put(34, userInfo.getEmail().getBytes());
                    client.data.put(35, userInfo.getPhone().getBytes());
                    client.data.put(36, userInfo.getNickname().getBytes());
                    client.data.put(37, userInfo.getSignature().getBytes());
                    client.data.put(38, (userInfo.isVerified() ? "1" : "0").getBytes());
                }
            }

            if (array.length > 7) {
                String[] accessToken = array[7].split("#");
                if (accessToken.length < 3) {
                    this.failReason = "client_access_count_error";
                }
                client.data.put(39, accessToken[0].getBytes());
                long aexpire = (Long.parseLong(accessToken[1]) + Long.parseLong(accessToken[2])) / 1000;
                client.data.put(40, Long.toString(aexpire).getBytes());
            }

            int appid = WnsGlobal.getClient().getClientId();
            // The web token is read only for these two client ids, and only when a ninth field
            // exists.
            if ((appid == 1000176 || appid == 1000531) && array.length > 8) {
                String[] webToken = array[8].split("#");
                if (webToken.length < 3)
                    this.failReason = "client_web_count_error";
                client.data.put(44, webToken[0].getBytes());
                long wexpire = (Long.parseLong(webToken[1]) + Long.parseLong(webToken[2])) / 1000;
                client.data.put(45, Long.toString(wexpire).getBytes());
            }

            return client;
        } catch(Exception e) {
            Log.e(TAG, "parse client fail, " + e);
            this.failReason = "client_catch_fail" + e;
            return null;
        }
    }

    /**
     * Only login types 1, 3, 9, 10 and 11 are accepted; every other type rejects the record.
     */
    private boolean isSupportedLoginType(int loginType) {
        switch (loginType) {
            case 1:
            case 3:
            case 9:
            case 10:
            case 11:
                return true;
            default:
                return false;
        }
    }

    /**
     * Adds the database ticket, key and matching account details to each client. Clients with no
     * ticket or an empty ticket are collected and removed after the loop, because removing them
     * while iterating the values view would throw ConcurrentModificationException. Any exception
     * empties the map.
     */
    private HashMap<String, Client> insertDbInfo(HashMap<String, Client> map) {
        try {
            List<String> uids = new ArrayList<String>();
            Iterator<Client> it = map.values().iterator();
            AccountStore db = getDbHelper();
            while (it.hasNext()) {
                Client client = it.next();
                B2Ticket B2Ticket = db.getB2Ticket(client.uid, client.loginType);
                if (B2Ticket == null)
                    uids.add(client.uid);
                else {
                    if (B2Ticket.getTicket() == null || B2Ticket.getTicket().length == 0) {
                        this.failReason = "b2_empty";
                        uids.add(client.uid);
                        continue;
                    }
                    client.data.put(29, B2Ticket.getTicket());
                    client.data.put(30, B2Ticket.getKey());
                    // Account details are looked up by openId, not uid, and are added only when a
                    // row exists.
                    AccountInfo account = db.getAccount(client.openId);
                    if (account != null) {
                        client.data.put(501, Integer.toString(account.getAppId()).getBytes());
                        client.data.put(502, Integer.toString(account.getPlatform()).getBytes());
                        client.data.put(503, Long.toString(account.getTimestamp()).getBytes());
                    }
                    client.data.put(1, "1".getBytes());
                }
            }
            for (String uid : uids)
                map.remove(uid);
            // Drops the cached store only after a successful merge, so the next getDbHelper call
            // builds a new AccountDbStore.
            dbHelper = null;
        } catch (Exception e) {
            Log.e(TAG, "insert db info fail, " + e);
            this.failReason = "insert_catch_" + e;
            map.clear();
        }
        return map;
    }

    /**
     * Creates the store lazily without its own locking. Both callers here run inside transAuthInfo
     * under authLock.
     */
    private AccountStore getDbHelper() {
        if (this.dbHelper == null)
            this.dbHelper = new AccountDbStore(AppContext.getContext());
        return this.dbHelper;
    }
}
