/*
 * Base for one network request, built from RequestArgs, with its target url, body, retry count and
 * timing stamps. RequestQueue attaches the queue and listener, then executes it. RequestExecutor
 * later passes the parsed or error CommonResponse through shouldRetry, then either retry (back
 * through the queue) or deliver plus finish. deliver copies the elapsed times into the response
 * and calls the listener. finish takes the request out of the queue's active map. cancel only sets
 * a flag, which the executor checks before delivering.
 */
package com.tencent.qqmusicplayerprocess.network.base;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.encoding.CharsetConstants;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.tencent.qqmusicplayerprocess.network.OnResultListener;
import com.tencent.qqmusicplayerprocess.network.RequestArgs;
import com.tencent.qqmusicplayerprocess.network.netlog.NetworkLog;
import com.tencent.qqmusiccommon.util.parser.GsonHelper;
import com.lordaren.cyclone.Cyclone;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;
import java.util.Map;

public abstract class Request {

    private static final String TAG = "Request";

    /**
     * 优先级
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Priority {
        int CGI = 1;// 业务层 传cgi
        int MODULE = 2;// 业务层 传递module.method
        int UPLOAD = 3;// 业务层 传递文件信息 用于上传文件使用
        int RAW = 4;// 业务层 传递url 数据是二进制数据，不需要在底层处理
    }

    /**
     * 状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
        int NONE = -1;
        int INIT = 0;
        int WAITING = 1;
        int RUNNING = 2;
        int RETRYING = 3;
        int CACHED = 4;
        int CANCELED = 5;
        int FAILED = 6;
        int FINISHED = 7;
    }

    /**
     * Copied from args.requestId; RequestQueue keys its active map on it, so only one request per
     * id runs at a time.
     */
    public final int cmdId;

    public String url;

    @NonNull
    public final RequestArgs args;
    protected byte[] body;
    public boolean wns;
    /** The host the request finally went to, and the server area of its address (HttpRequestExecutor). */
    public String finalHost;
    public String area;
    /**
     * Raised by retry before each re-execution; hasRetried is true once this is above 0.
     */
    protected int retryCount = 0;
    /**
     * These stamps come from SystemClock.elapsedRealtime in milliseconds and feed the get*Time
     * methods; only wallStartTime uses the wall clock.
     */
    private long enqueueTime;
    private long startElapsed;
    private long wallStartTime;
    private long endElapsed;
    private long netStartElapsed;
    private long netEndElapsed;//数据解析完成并回调注册方的时刻
    private RequestQueue queue;
    /**已取消状态*/
    private boolean canceled = false;
    private OnResultListener listener;
    @SuppressWarnings("WeakerAccess")
    /**是否支持wns*/
    public boolean wnsEnabled = true;
    /**是否上报*/
    public boolean reportEnabled = true;
    @Nullable
    public String stringBody = null, stringParam = null;
    public boolean cacheResult = false;
    public int retryLimit = 0;
    public int flags = 0;

    public Request(@NonNull RequestArgs args) {
        this(args, Cyclone.adapter.wns.enable(args));
    }

    public Request(@NonNull RequestArgs args, boolean wns) {
        this.args = args;
        cmdId = args.requestId;
        this.wns = wns;
        // A request on the wns path targets args.baseUrl; otherwise it targets args.path.
        url = wns ? args.baseUrl : args.path;
    }

    /**
     * 标记开始时间,包括 系统时间,开始运行时间.
     */
    public void markStart() {
        wallStartTime = System.currentTimeMillis();
        // endElapsed is set too, so getTotalTime reads 0 until markRequestSent moves it.
        startElapsed = endElapsed = SystemClock.elapsedRealtime();
    }

    /**
     * 标记请求返回（解析前）的时间
     */
    public void markRequestSent() {
        endElapsed = SystemClock.elapsedRealtime();
    }

    public void markNetStart() {
        netStartElapsed = SystemClock.elapsedRealtime();
        // The end stamp is reset together with the start, so getNetworkTime reads 0 until
        // markNetEnd.
        netEndElapsed = netStartElapsed;
    }

    public void markNetEnd() {
        netEndElapsed = SystemClock.elapsedRealtime();
    }

    public void markEnqueued() {
        enqueueTime = SystemClock.elapsedRealtime();
    }

    /**
     * get this {@link Request} start system time
     *
     * @return {@link Request} start system time
     */
    public long getStartTime() {
        return wallStartTime;
    }

    /**
     * 总时间，包括等待和网络过程
     *
     * @return 毫秒
     */
    public long getTotalTime() {
        // Example: markStart at 1000 and markRequestSent at 1350 give 350 ms.
        return endElapsed - startElapsed;
    }

    /**
     * 网络时间
     *
     * @return 毫秒
     */
    public long getNetworkTime() {
        return netEndElapsed - netStartElapsed;
    }

    /**
     * 从入队到开始执行的时间
     *
     * @return 毫秒
     */
    public long getQueueTime() {
        // Example: markEnqueued at 500 and markStart at 620 give 120 ms of waiting.
        return startElapsed - enqueueTime;
    }

    public byte[] getDecodedBody() {
        return GsonHelper.firstNonNull(body, new byte[0]);
    }

    /**
     * 请求的Request，在请求时生效
     *
     * @return Request请求时需要携带的请求头
     */
    @NonNull
    public Map<String, String> getHeaders() {
        // The defaults go into args.params itself, and that same map is returned, so the headers
        // and the request params are one map.
        args.putParamIfAbsent("Cookie", buildCookie());
        args.putParamIfAbsent("Accept", "*/*");
        args.putParamIfAbsent("Accept-Encoding", "");
        args.putParamIfAbsent("User-Agent", Cyclone.env.userAgent);
        return args.params;
    }

    /**
     * @param response response from network layer
     * @return result of Response
     */
    public abstract CommonResponse parseResponse(NetworkResponse response);

    /**
     * Check if need call {@link #retry()}
     *
     * @param response {@link CommonResponse}
     * @return needRetry?
     */
    public boolean shouldRetry(CommonResponse response) {
        return false;
    }

    /**
     * Return the log tag.
     *
     * @return log tag
     */
    public String getLogTag() {
        return "";
    }

    public CommonResponse buildErrorResponse(NetworkError error) {
        // Without a response in the error, the status code is -1 and headers are null; the text is
        // error.toString(), which includes the code, the message and a response summary.
        final int statusCode = error.response != null ? error.response.statusCode : -1;
        final Map<String, String> headers = error.response != null ? error.response.headers : null;
        return new CommonResponse(cmdId, statusCode, error.error,
                error.toString(), args.bundle, headers);
    }

    private void notifyListener(final CommonResponse response) {
        if (listener != null) {
            // Exceptions from the listener are caught and logged, so they never reach deliverFinal
            // and the request is still finished afterwards.
            try {
                listener.onResult(response);
            } catch (Throwable e) {
                logError(TAG, "[onResult] Catch throwable: %s", NetworkLog.describeThrowable(e));
            }
        } else {
            logError(TAG, "[onResult] resultListener is null");
        }
    }

    public void deliver(CommonResponse response) {
        // The network end is stamped first, so the network time covers everything up to the moment
        // of delivery.
        markNetEnd();
        response.requestTime = getTotalTime();
        response.totalTime = getNetworkTime();
        response.waitingTime = getQueueTime();
        response.ok = reportEnabled;
        notifyListener(response);
    }

    /**
     * Execute retry
     */
    public void retry() {
        // Without a queue, retry does nothing. queue.execute re-runs the request without touching
        // the active map, so the cmdId stays reserved.
        if (queue != null) {
            ++retryCount;
            queue.execute(this);
        }
    }

    public void setQueue(RequestQueue queue) {
        this.queue = queue;
    }

    public void finish(String reason) {
        // Removing the request from the active map frees its cmdId, so RequestQueue.add accepts a
        // new request with the same id.
        if (queue != null) {
            queue.remove(this);
        }
        logDebug(TAG, "[finish][sp] %s %s", reason, Cyclone.env.verboseLog ? url : "");
    }

    public String getContentType() {
        // CGI requests use a Content-Type param when one is present, else plain form-urlencoded.
        // Any other priority, for example MODULE (2), gets "application/x-www-form-urlencoded;
        // charset=UTF-8".
        if (args.priority == Priority.CGI) {
            return args.params.containsKey("Content-Type") ? args.params.get("Content-Type") : "application/x-www-form-urlencoded";
        }
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        logDebug(TAG, "[cancel]");
        // Only the flag is set. The running call is not stopped, but deliverFinal then finishes
        // the request without calling the listener.
        canceled = true;
    }

    public void logVerbose(String tag, String format, Object... args) {
        NetworkLog.logError(getLogTag(), cmdId, tag, format, args);
    }

    @SuppressWarnings("WeakerAccess")
    public void logDebug(String tag, String format, Object... args) {
        NetworkLog.logInfo(getLogTag(), cmdId, tag, format, args);
    }

    @SuppressWarnings("WeakerAccess")
    public void logInfo(String tag, String format, Object... args) {
        NetworkLog.logWarn(getLogTag(), cmdId, tag, format, args);
    }

    public void logError(String tag, String format, Object... args) {
        NetworkLog.logDebug(getLogTag(), cmdId, tag, format, args);
    }

    public void logException(String tag, Exception e, String format, Object... args) {
        NetworkLog.logError(getLogTag(), cmdId, tag, e, format, args);
    }

    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    public OnResultListener getListener() {
        return listener;
    }

    private String buildCookie() {
        String cookie = "";
        if (url != null) {
            if (url.contains("filetransfer.example")) {
                cookie = "";
            } else if (url.contains("mediafeed.example")) {
                cookie = "";
            } else if (url.contains("json.z") || url.contains("")) {
                final String uin = Cyclone.env.getUin();
                cookie = String.format(Locale.CHINA, "", uin == null ? "0" : uin,
                        Cyclone.env.clientVersion, Cyclone.env.clientBuild);
            }
        }
        return cookie;
    }

    /**
     * Get request body length from RequestArgs
     *
     * @param args {@link RequestArgs}
     * @return length
     */
    public static int getArgsBodyLength(RequestArgs args) {
        // extra wins over body. If encoding extra throws, the result is 0 and body is not
        // consulted. With neither set, the result is 0.
        if (args.extra != null) {
            try {
                byte[] bytes = args.extra.getBytes(CharsetConstants.CHARSET);
                return bytes.length;
            } catch (Throwable ignored) {
            }
        } else if (args.body != null) {
            return args.body.length;
        }
        return 0;
    }

    protected static int getByteLength(@Nullable byte[] data) {
        return data == null ? 0 : data.length;
    }

    public boolean isWns() {
        return wns;
    }

    public boolean hasRetried() {
        return retryCount > 0;
    }

    public void updateSupport() {
        // Because of &=, this can switch wnsEnabled off but never back on.
        wnsEnabled &= Cyclone.env.isWnsSupported();
    }
}
