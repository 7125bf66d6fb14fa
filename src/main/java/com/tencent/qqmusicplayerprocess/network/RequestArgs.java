/*
 * Describes one outgoing request: target Cgi, URL parts, params, headers, body, cache and retry
 * settings, module arguments and listeners. It is built through chained setters and sent through
 * MusicRequest. It is Parcelable so the request can move between processes, and writeToParcel and
 * the Parcel constructor share one field order. interceptors, listenersByType and skipPrecheck are
 * not written, so a received copy has no interceptors, no listeners and skipPrecheck false.
 * formatCode is final and fixed at construction by resolveCode, which forces -1 for code 400
 * unless CgiRegistry.keepFormat is set.
 */
package com.tencent.qqmusicplayerprocess.network;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusiccommon.appconfig.Cgi;
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs;
import com.tencent.qqmusiccommon.cgi.request.MusicRequest;
import com.tencent.qqmusiccommon.cgi.response.listener.ModuleRespItemListener;
import com.tencent.qqmusiccommon.util.parser.XmlWriter;
import com.tencent.qqmusicplayerprocess.network.base.RequestOptions;
import com.tencent.qqmusicplayerprocess.network.base.TypedResultListener;
import com.tencent.qqmusicplayerprocess.network.netlog.NetworkLog;
import com.lordaren.cyclone.CgiRegistry;
import com.lordaren.cyclone.manager.RequestIdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

public class RequestArgs implements Parcelable {
    private static final String TAG = "RequestArgs";
    public static final Parcelable.Creator<RequestArgs> CREATOR = new Parcelable.Creator<RequestArgs>() {

        @Override
        public RequestArgs[] newArray(int size) {
            return new RequestArgs[size];
        }

        @Override
        public RequestArgs createFromParcel(Parcel in) {
            return new RequestArgs(in);
        }
    };
    /**
     * requestId and traceId come from one RequestIdManager call, and traceId is also sent as the
     * "traceid" header.
     */
    public final int requestId;
    public final String traceId;
    public final Cgi cgi;
    public final Map<String, String> headers = new HashMap<>();
    public final HashMap<String, String> params = new HashMap<>();
    public final int formatCode;
    public final int code;
    public final List<RequestOptions> interceptors = new ArrayList<>();
    /**
     * Listeners grouped by their getType value; the array stays null until the first addListener.
     */
    public SparseArray<List<TypedResultListener>> listenersByType = null;
    public boolean useCache = false;
    public boolean skipRetry = false;
    public boolean secure = false;
    public boolean skipCommon = false;
    public boolean skipPrecheck = false;
    public byte[] body;
    public String baseUrl;
    public ModuleRequestArgs moduleArgs;
    public String path;
    public int priority, cacheMode, timeout;
    public long cacheTime;
    public String extra;
    public Bundle bundle;

    /**
     * Takes the URL parts from cgi and fills fixed defaults: timeout -1, priority 1, cacheMode 2,
     * cacheTime -1, and an empty extra and body. formatCode starts from cgi.getTimeout() before
     * resolveCode applies the 400 rule. For example, code 400 with keepFormat false gives -1,
     * while code 200 keeps the cgi value.
     */
    public RequestArgs(int code, Cgi cgi) {
        Pair<Integer, String> pair = RequestIdManager.INSTANCE.generate();
        this.requestId = pair.getFirst();
        this.traceId = pair.getSecond();
        this.putHeader("traceid", this.traceId);
        this.code = code;
        this.cgi = cgi;
        this.baseUrl = cgi.getHttpUrl();
        this.path = cgi.getUrl();
        this.timeout = -1;
        this.priority = 1;
        this.cacheMode = 2;
        this.extra = "";
        this.body = new byte[0];
        this.cacheTime = -1;
        this.formatCode = resolveCode(code, cgi.getTimeout(), this.requestId);
    }

    /**
     * Uses code 200, so the 400 format override never applies to requests built this way.
     */
    public RequestArgs(Cgi cgi) {
        this(200, cgi);
    }

    /**
     * Rebuilds fields in writeToParcel's order. cgi is rebuilt from the parcelled baseUrl and
     * path, so a path changed by setHostIndex carries over. Headers are only what was written; the
     * constructor's "traceid" header is not added again here.
     */
    public RequestArgs(Parcel in) {
        this.requestId = in.readInt();
        this.traceId = in.readString();
        this.code = in.readInt();
        this.priority = in.readInt();
        this.cacheMode = in.readInt();
        this.timeout = in.readInt();
        this.path = in.readString();
        this.baseUrl = in.readString();
        this.extra = in.readString();
        this.moduleArgs = in.readParcelable(ModuleRequestArgs.class.getClassLoader());

        int bodyLength = in.readInt();
        if (bodyLength > 0) {
            this.body = new byte[bodyLength];
            in.readByteArray(this.body);
        } else {
            this.body = new byte[]{};
        }

        int extraInt = in.readInt();
        if (extraInt == 1) {
            this.bundle = in.readBundle(this.getClass().getClassLoader());
        }

        int length = in.readInt();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                params.put(in.readString(), in.readString());
            }
        }

        length = in.readInt();
        if (length > 0) {
            headers.clear();
            for (int i = 0; i < length; i++) {
                headers.put(in.readString(), in.readString());
            }
        }

        useCache = in.readInt() == 1;
        cacheTime = in.readLong();
        skipRetry = in.readInt() == 1;
        secure = in.readInt() == 1;

        int tmpCode = in.readInt();
        // The written formatCode passes through resolveCode again, so the receiving process's
        // keepFormat setting decides whether a code-400 request is reset to -1.
        formatCode = resolveCode(code, tmpCode, this.requestId);
        cgi = new Cgi(baseUrl, path);
        skipCommon = in.readInt() == 1;
    }

    // Code 400 falls back to the common format (-1) unless the format is kept.
    private static int resolveCode(int oldCode, int newCode, int requestId) {
        int result = newCode;
        if (oldCode == 400 && !CgiRegistry.keepFormat) {
            result = -1;
            NetworkLog.logInfo(requestId, TAG, "[formatSkip] to common by debug, origin:" + newCode, new Object[]{});
            return result;
        } else {
            return result;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestId);
        dest.writeString(traceId);
        dest.writeInt(code);
        dest.writeInt(priority);
        dest.writeInt(cacheMode);
        dest.writeInt(timeout);
        dest.writeString(path);
        dest.writeString(baseUrl);
        dest.writeString(extra);
        dest.writeParcelable(moduleArgs, flags);
        // Null and empty bodies both write 0 and come back as an empty array.
        if (body != null && body.length > 0) {
            dest.writeInt(body.length);
            dest.writeByteArray(body);
        } else {
            dest.writeInt(0);
        }
        if (bundle != null) {
            dest.writeInt(1);
            dest.writeBundle(bundle);
        } else {
            dest.writeInt(0);
        }

        if (!params.isEmpty()) {
            dest.writeInt(params.size());
            for (Map.Entry<String, String> param : params.entrySet()) {
                dest.writeString(param.getKey());
                dest.writeString(param.getValue());
            }
        } else {
            dest.writeInt(0);
        }

        // Headers are written even when empty, as a count of 0.
        dest.writeInt(headers.size());
        for (Map.Entry<String, String> param : headers.entrySet()) {
            dest.writeString(param.getKey());
            dest.writeString(param.getValue());
        }

        dest.writeInt(useCache ? 1 : 0);
        dest.writeLong(cacheTime);
        dest.writeInt(skipRetry ? 1 : 0);
        dest.writeInt(secure ? 1 : 0);
        // formatCode is written near the end and read back at the same position. Moving any write
        // here needs the same move in the Parcel constructor.
        dest.writeInt(formatCode);
        dest.writeInt(skipCommon ? 1 : 0);
    }

    public RequestArgs setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public RequestArgs setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public RequestArgs setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public RequestArgs setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    /**
     * Stores the writer's content in extra and its id in cacheTime, replacing both earlier values.
     */
    public RequestArgs setResponseCache(XmlWriter xmlWriter) {
        this.extra = xmlWriter.getContent();
        this.cacheTime = xmlWriter.getId();
        return this;
    }

    public RequestArgs setModuleArgs(ModuleRequestArgs moduleArgs) {
        // Rejects a module request with no items at build time; a null argument throws at the
        // getItems call.
        if (moduleArgs.getItems().isEmpty()) {
            throw new RuntimeException("[setModuleContent] empty module request, check your logic");
        }
        this.moduleArgs = moduleArgs;
        return this;
    }

    public RequestArgs setBody(byte[] body) {
        this.body = body;
        return this;
    }

    public RequestArgs setExtras(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public RequestArgs setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    public RequestArgs putParam(String key, String value) {
        this.params.put(key, value);
        return this;
    }

    /**
     * A key already present keeps its value, even when that value is null.
     */
    public RequestArgs putParamIfAbsent(String key, String value) {
        if (!this.params.containsKey(key)) {
            this.params.put(key, value);
        }
        return this;
    }

    /**
     * Returns true whether or not the key existed.
     */
    public boolean removeParam(String key) {
        this.params.remove(key);
        return true;
    }

    public RequestArgs putHeader(@NonNull String key, @Nullable String value) {
        headers.put(key, value);
        return this;
    }

    public RequestArgs setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    public RequestArgs setSecure(boolean secure) {
        this.secure = secure;
        return this;
    }

    /**
     * Does nothing unless host switching is enabled and index is non-null. In that case path comes
     * from cgi for that host index and baseUrl is cleared to "".
     */
    public RequestArgs setHostIndex(@Nullable Integer index) {
        if (CgiRegistry.hostSwitchEnabled && index != null) {
            path = cgi.getUrlForHostType(index.intValue());
            clearBaseUrl();
        }

        return this;
    }

    public RequestArgs setSkipRetry() {
        this.skipRetry = true;
        return this;
    }

    public RequestArgs clearBaseUrl() {
        this.baseUrl = "";
        return this;
    }

    public RequestArgs addInterceptor(@NonNull RequestOptions interceptor) {
        this.interceptors.add(interceptor);
        return this;
    }

    public RequestArgs setSkipCommon() {
        this.skipCommon = true;
        return this;
    }

    public RequestArgs setSkipPrecheck() {
        this.skipPrecheck = true;
        return this;
    }

    /**
     * Adding the same listener twice stores it twice in its type's list.
     */
    public RequestArgs addListener(@NonNull TypedResultListener l) {
        if (listenersByType == null) {
            listenersByType = new SparseArray<>();
        }
        int type = l.getType();
        List<TypedResultListener> typedResultListeners = listenersByType.get(type);
        if (typedResultListeners == null) {
            typedResultListeners = new ArrayList<>();
            listenersByType.put(type, typedResultListeners);
        }
        typedResultListeners.add(l);

        return this;
    }

    /**
     * Returns whatever MusicRequest.execute returns for this request and listener.
     */
    public int send(@NonNull OnResultListener listener) {
        return MusicRequest.execute(this, listener);
    }

    public int sendWithListener(@NonNull ModuleRespItemListener listener) {
        return MusicRequest.executeWithListener(this, listener);
    }

    /**
     * Sends through MusicRequest without a result listener.
     */
    public int execute() {
        return MusicRequest.execute(this);
    }
}
