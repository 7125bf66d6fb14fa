/*
 * Keeps an in-memory map of WNS accounts keyed by uid. The map is loaded once from ConfigStore
 * when the singleton is built and written back whole after every change. Each Client holds raw
 * bytes per tag, and the getters turn those bytes into tickets, keys, numbers or AccountInfo
 * objects on demand. Every public instance method except getAccounts is synchronized, so the map
 * and its Client objects are guarded by the instance lock.
 */
package com.tencent.wns.account;

import android.text.TextUtils;

import com.tencent.base.data.DataUtils;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.ConfigStore;
import com.tencent.wns.log2.WnsLogger;
import com.tencent.wns.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The WNS accounts of this device: for each uid its login type, open id and tagged data (tickets,
 * keys, expiry), kept in the service's ConfigStore.
 */
public final class AccountManager {
    private static final String TAG = "AccountManager";
    /**
     * A single ConfigStore entry holds all accounts as one JSON object: uid to {loginType, openId,
     * data}, where data maps each tag, written as decimal text, to its encoded bytes.
     */
    private static final String ACCOUNTS_KEY = "AccountManager.accounts";

    /** Tags of Client.data. */
    public static final int TAG_STATE = 1;
    public static final int TAG_OPEN_ID = 14;
    public static final int TAG_A2 = 15;
    public static final int TAG_EXPIRE_IN = 17;
    public static final int TAG_B2 = 29;
    public static final int TAG_B2_KEY = 30;
    public static final int TAG_WEB_KEY = 44;
    public static final int TAG_APP_ID = 501;
    public static final int TAG_PLATFORM = 502;
    public static final int TAG_TIMESTAMP = 503;

    /** One account: uid, login type, open id and its data by tag. */
    public static class Client {
        public String uid;
        public int loginType;
        public String openId;
        /**
         * Numeric tags hold decimal text; for example, state 2 is stored as the bytes of "2".
         */
        public Map<Integer, byte[]> data = new HashMap<Integer, byte[]>();
    }

    /**
     * Volatile, so the double-checked locking in getInstance does not hand out a half-built
     * manager.
     */
    private static volatile AccountManager instance;

    private final Map<String, Client> accounts = new HashMap<String, Client>();

    private AccountManager() {
        // Runs before the instance is published, so the map is filled without taking the lock.
        load();
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /** The key the saved account data of this install is encrypted under. */
    public static byte[] getKey() {
        return DeviceInfo.getUdid().getBytes();
    }

    public synchronized void saveAccounts(Map<String, Client> map) {
        if (map == null) {
            return;
        }
        // A client whose uid is already present is replaced whole, not merged. The map keeps the
        // given Client objects themselves, so later changes to them are seen here.
        accounts.putAll(map);
        save();
    }

    public synchronized void setLoginState(String uid, int state, String reason) {
        Client client = accounts.get(uid);
        // An unknown uid is ignored without a log line, so a state is kept only for an account
        // that is already saved.
        if (client == null) {
            return;
        }
        WnsLogger.info(TAG, "login state of " + uid + ": " + state + " " + reason);
        client.data.put(TAG_STATE, Integer.toString(state).getBytes());
        save();
    }

    public synchronized A2Ticket getA2Ticket(String uid) {
        Client client = accounts.get(uid);
        if (client == null || client.data.get(TAG_A2) == null) {
            return null;
        }
        A2Ticket ticket = new A2Ticket();
        ticket.setTicketToken(client.data.get(TAG_A2));
        return ticket;
    }

    public synchronized B2Ticket getB2Ticket(String uid) {
        Client client = accounts.get(uid);
        if (client == null || client.data.get(TAG_B2) == null) {
            return null;
        }
        // The key part may be null when only the ticket tag is present.
        return new B2Ticket(client.data.get(TAG_B2), client.data.get(TAG_B2_KEY));
    }

    public synchronized String getOpenId(String uid) {
        Client client = accounts.get(uid);
        return client == null ? null : client.openId;
    }

    /** The uid of the account an open id names. */
    public synchronized String getUid(String openId) {
        // A linear scan. If two accounts share an open id, HashMap order decides which one is
        // found. A null open id never matches.
        for (Client client : accounts.values()) {
            if (openId != null && openId.equals(client.openId)) {
                return client.uid;
            }
        }
        return null;
    }

    public synchronized String getWKey(String uid) {
        Client client = accounts.get(uid);
        byte[] key = client == null ? null : client.data.get(TAG_WEB_KEY);
        // A missing account or key gives an empty string, not null; the bytes are decoded with the
        // platform default charset.
        return key == null ? "" : new String(key);
    }

    /** Seconds the third-party login of an open id stays valid; 0 when unknown. */
    public synchronized int getThirdExpireIn(String openId) {
        // The open id is mapped to its uid first; a stored value of "7200" then gives 7200.
        Client client = accounts.get(getUid(openId));
        byte[] expire = client == null ? null : client.data.get(TAG_EXPIRE_IN);
        return expire == null ? 0 : DataUtils.parseInt(new String(expire), 0);
    }

    public synchronized AccountInfo getAccountInfo(String uid) {
        Client client = accounts.get(uid);
        return client == null ? null : toAccountInfo(client);
    }

    /** Keeps the info's open id and login type for the account its uin names. */
    public synchronized void setAccountInfo(String uid, AccountInfo info) {
        Client client = accounts.get(uid);
        if (client == null || info == null) {
            return;
        }
        // Only the open id and login type are copied; the info's app id, platform and timestamp
        // are not kept.
        client.openId = info.getOpenId();
        client.loginType = info.getLoginType();
        save();
    }

    public synchronized List<AccountInfo> getAccountList() {
        List<AccountInfo> list = new ArrayList<AccountInfo>();
        // A new list is built on each call, in HashMap order, so callers can change it without
        // touching the map.
        for (Client client : accounts.values()) {
            list.add(toAccountInfo(client));
        }
        return list;
    }

    public List<AccountInfo> getAccounts() {
        return getAccountList();
    }

    private static AccountInfo toAccountInfo(Client client) {
        AccountInfo info = new AccountInfo();
        info.setOpenId(client.openId);
        // The uid string becomes the uin number, so "10001" becomes 10001; 0 is passed as the
        // fallback for text that is not a number.
        info.setUin(DataUtils.parseLong(client.uid, 0));
        info.setLoginType(client.loginType);
        info.setAppId(parseTag(client, TAG_APP_ID));
        info.setPlatform(parseTag(client, TAG_PLATFORM));
        byte[] time = client.data.get(TAG_TIMESTAMP);
        info.setTimestamp(time == null ? 0 : DataUtils.parseLong(new String(time), 0));
        return info;
    }

    private static int parseTag(Client client, int tag) {
        byte[] value = client.data.get(tag);
        // A missing tag gives 0; otherwise the bytes are read as decimal text, with 0 passed as
        // the fallback.
        return value == null ? 0 : DataUtils.parseInt(new String(value), 0);
    }

    private void load() {
        String text = ConfigStore.getString(ACCOUNTS_KEY, null);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(text);
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String uid = it.next();
                JSONObject item = json.getJSONObject(uid);
                Client client = new Client();
                client.uid = uid;
                client.loginType = item.getInt("loginType");
                // save leaves openId out when it is null, so this default brings back null rather
                // than a string.
                client.openId = item.optString("openId", null);
                JSONObject data = item.getJSONObject("data");
                for (Iterator<String> tags = data.keys(); tags.hasNext(); ) {
                    String tag = tags.next();
                    // Tag keys come back as text and are turned into integers. A non-numeric key
                    // throws NumberFormatException, which is caught below.
                    client.data.put(Integer.valueOf(tag), DataUtils.decode(data.getString(tag)));
                }
                // If a later entry fails to parse, the accounts already put here stay; the failing
                // one and those after it are dropped.
                accounts.put(uid, client);
            }
        } catch (JSONException | NumberFormatException e) {
            WnsLogger.error(TAG, "saved accounts unreadable", e);
        }
    }

    private void save() {
        JSONObject json = new JSONObject();
        try {
            for (Client client : accounts.values()) {
                JSONObject data = new JSONObject();
                for (Map.Entry<Integer, byte[]> entry : client.data.entrySet()) {
                    data.put(String.valueOf(entry.getKey()), DataUtils.encode(entry.getValue()));
                }
                JSONObject item = new JSONObject();
                item.put("loginType", client.loginType);
                item.put("openId", client.openId);
                item.put("data", data);
                json.put(client.uid, item);
            }
        } catch (JSONException e) {
            WnsLogger.error(TAG, "accounts not saved", e);
            // On failure nothing is written, but the caller's in-memory change stays.
            return;
        }
        // apply updates the preferences in memory at once and writes them to disk in the
        // background.
        ConfigStore.putString(ACCOUNTS_KEY, json.toString()).apply();
    }
}
