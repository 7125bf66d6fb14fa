/*
 * Holds the common request parameters in one process-wide map and merges them into each request's
 * own parameters. The first buildParams call fills device, client, channel, network, wid and ROM
 * values. It also registers network and ROM listeners that keep those entries current. Later calls
 * only retry the session and device reads and persist the session. Every map access locks on the
 * map itself, and callers always get copies, so later edits never show through a returned map.
 */
package com.tencent.qqmusicplayerprocess.network.params;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.device.RomInfoManager;
import com.tencent.qqmusic.module.common.device.SystemProperties;
import com.tencent.qqmusic.module.common.device.TelephonyUtil;
import com.tencent.qqmusic.module.common.encoding.Base64Util;
import com.tencent.qqmusic.module.common.format.ModelFormatter;
import com.tencent.qqmusic.module.common.network.NetworkChangeListener;
import com.tencent.qqmusic.module.common.network.NetworkManager;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.CycloneLog;
import com.lordaren.cyclone.protocol.ProtocolInitializer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Caches the common params that are merged into every request.
 *
 * Usage:
 * <br>{@code putParam(paramKey, paramValue)}: put a param, replace the one which has the same paramKey</br>
 * <br>{@code removeParam(paramKey)} remove the param which has the same paramKey</br>
 */
public class CommonParamPacker implements CommonParamKeys {
    private static final String TAG = "CommonParamPacker";

    /**
     * Insertion-ordered, so merged maps and the XML built from them list keys in the order they
     * were first put. Values are never empty, because putIfNotEmpty removes the key instead.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    /**
     * Read and cleared by buildParams. Cold setup runs once, while the session and device flags
     * stay true until the matching session read returns true, so each build retries them.
     */
    public volatile boolean needColdParams = true;
    public volatile boolean needSessionParams = true;
    public volatile boolean needDeviceParams = true;

    private CommonParamPacker() {
    }

    @NonNull
    public static CommonParamPacker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder class defers creating the singleton until getInstance first loads it; class
     * initialisation makes that happen once across threads.
     */
    private static class SingletonHolder {
        public static final CommonParamPacker INSTANCE = new CommonParamPacker();
    }

    @NonNull
    public Map<String, String> getParams() {
        synchronized (params) {
            return new LinkedHashMap<>(params);
        }
    }

    /**
     * merge params with the params for a new specific request, the values in the new params
     * will override the values in cached params; an empty value removes the key
     *
     * @param extParams params for this request only
     * @return merged params
     */
    @NonNull
    public Map<String, String> mergeParams(Map<String, String> extParams) {
        // A null or empty extParams skips the merge and returns a copy of the cached map.
        Map<String, String> params = buildParams();
        // Example: cached {nettype=1, ct=X} with extParams {nettype="", page=2} gives {ct=X,
        // page=2}, since an empty value deletes the key and a non-empty one overrides or appends.
        if (extParams != null && !extParams.isEmpty()) {
            Map<String, String> result = new LinkedHashMap<>(params);
            for (Map.Entry<String, String> entry : extParams.entrySet()) {
                if (TextUtils.isEmpty(entry.getValue())) {
                    result.remove(entry.getKey());
                } else {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
            return result;
        } else {
            return params;
        }
    }

    /**
     * Locks both this object and the map, so concurrent first calls cannot run the cold setup
     * twice, and listener updates that take only the map lock wait until a build ends.
     */
    @NonNull
    private synchronized Map<String, String> buildParams() {
        synchronized (params) {

            if (needColdParams) {
                // Cleared before the setup, so the listener registrations inside it happen at most
                // once.
                needColdParams = false;
                putColdParams();
                registerNetworkListener();
                putWid();
                registerRomListener();
            }
            if (needSessionParams) {
                needSessionParams = !readSessionFlag();
            }
            if (needDeviceParams) {
                needDeviceParams = !readDeviceFlag();
            }

            // Persisted on every build, not only the first.
            persistParams();

            return new LinkedHashMap<>(params);
        }
    }

    private void registerRomListener() {
        putParam(ROM, RomInfoManager.getRomInfo());
        RomInfoManager.romListeners.register(new RomInfoManager.RomInfoListener() {
            @Override
            public void onRomInfoChanged() {
                putParam(ROM, RomInfoManager.getRomInfo());
            }
        });
    }

    /**
     * The same unique id fills both OPEN_UDID and UDID, and the client version fills both CV and
     * V; a null or empty source value removes its key instead of storing it.
     */
    private void putColdParams() {
        CycloneLog.info(TAG, "[putColdParams]");

        String udid = TelephonyUtil.getUniqueId();
        putIfNotEmpty(OPEN_UDID, udid);
        putIfNotEmpty(UDID, udid);

        putParam(CT, String.valueOf(Cyclone.env.clientType));
        putParam(CV, String.valueOf(Cyclone.env.clientVersion));
        putParam(V, String.valueOf(Cyclone.env.clientVersion));

        putIfNotEmpty(CHID, Cyclone.env.channelId);

        putIfNotEmpty(OS_VER, Build.VERSION.RELEASE);

        putIfNotEmpty(AID, SystemProperties.getAndroidId());
        putIfNotEmpty(MCC, TelephonyUtil.getMcc());
        putIfNotEmpty(MNC, TelephonyUtil.getMnc());
        putIfNotEmpty(DID, Base64Util.encodeString(TelephonyUtil.getDeviceIdDefault()));

        putIfNotEmpty(PHONE_TYPE, ModelFormatter.format(Build.MODEL));

        Cyclone.session.init();
    }

    private boolean readSessionFlag() {
        return Cyclone.session.readSessionParams();
    }

    private boolean readDeviceFlag() {
        return Cyclone.session.readDeviceParams();
    }

    private void persistParams() {
        Cyclone.session.persist();
    }

    /**
     * Stores the current net type right away, then refreshes it on disconnect, Wi-Fi or mobile
     * connection events.
     */
    private void registerNetworkListener() {

        putNetType();
        NetworkManager.getObserver().addListener(new NetworkChangeListener() {
            @Override
            public void onDisconnected() {
                putNetType();
            }

            @Override
            public void onWifiConnected() {
                putNetType();
            }

            @Override
            public void onMobileConnected() {
                putNetType();
            }
        });
    }

    private void putNetType() {
        putParam(NETTYPE, String.valueOf(NetworkManager.getObserver().getNetType()));
        // Each network change also reruns protocol initialisation, besides refreshing the nettype
        // entry.
        new ProtocolInitializer().init();
    }

    private void putWid() {
        // A wid of 0 becomes null, so the WID key is removed; 12345 is stored as "12345".
        putIfNotEmpty(WID, toStringOrNull(Cyclone.adapter.wns.currentId()));
    }

    public void putParam(String paramKey, String value) {
        putParamAndSync(paramKey, value, true);
    }

    /**
     * The map drops empty values, but when needPersist is true the value, even empty or null, is
     * still handed to the session store.
     */
    public void putParamAndSync(String paramKey, String value, boolean needPersist) {
        putIfNotEmpty(paramKey, value);
        if (needPersist) {
            Cyclone.session.put(paramKey, value);
        }
    }

    /**
     * Returns true when the value was stored; null or empty removes any existing entry for the key
     * and returns false.
     */
    private boolean putIfNotEmpty(@NonNull String paramKey, @Nullable String value) {
        if (TextUtils.isEmpty(value)) {
            removeParam(paramKey);
            return false;
        }
        putNonNull(paramKey, value);
        return true;
    }

    private boolean putIntParam(@NonNull String paramKey, int value) {
        return putIfNotEmpty(paramKey, String.valueOf(value));
    }

    private void putNonNull(@NonNull String paramKey, @NonNull String value) {
        synchronized (params) {
            // Logs only a new key or a changed value; putting an equal value again is silent.
            String oldValue = params.put(paramKey, value);
            if (oldValue == null) {
                CycloneLog.info(TAG, "[putNonNull] put " + paramKey + " " + value);
            } else if (!oldValue.equals(value)) {
                CycloneLog.info(TAG, "[putNonNull] update " + paramKey + " " + value);
            }
        }
    }

    public String removeParam(String paramKey) {
        synchronized (params) {
            if (params.containsKey(paramKey)) {
                CycloneLog.info(TAG, "[removeParam] remove " + paramKey);
                return params.remove(paramKey);
            } else {
                return null;
            }
        }
    }

    private static String toStringOrNull(long value) {
        return value == 0 ? null : String.valueOf(value);
    }
}
