/*
 * Downloads one URL over HTTP, retrying whole attempts with backoff until one finishes or the task
 * stops running. Each attempt picks a route (optional HTTP DNS IP or a free-flow proxy), rewrites
 * the URL, builds a request with a Range header and hands 200/206 responses to the body processing
 * inherited from DownloadTask. Within one attempt the request can repeat when another thread
 * changes the target size through setTargetSize. Between requests the download thread waits on a
 * shared lock that setTargetSize, onAbort and onCancel notify. Every attempt ends by mapping
 * failures to error codes, filling a DownloadReport with timing and address data, notifying
 * listeners and releasing the request and connection.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.downloader.impl;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.blackkey.backend.frameworks.network.freeflow.IFreeFlowProxy;
import com.tencent.blackkey.backend.frameworks.qznetwork.QzNetwork;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.DownloadResult;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.DownloadReport;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.common.IPInfo;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.common.UrlUtils;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.DownloadGlobalStrategy;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.HostResolver;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.core.ModuleConfig;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.core.ModuleLogger;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.common.DnsProvider;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.common.HostCache;
import com.tencent.blackkey.backend.frameworks.qznetwork.utils.NetworkUtils;
import com.tencent.blackkey.backend.frameworks.qznetwork.utils.http.HttpClientFactory;
import com.tencent.qqmusic.module.common.thread.ThreadPool.TaskContext;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.protocol.HttpContext;

class FastDownloadTask extends DownloadTask {
    private static final String TAG = "FastDownloadTask";
    /**
     * Uptime at construction; reportResult measures totalTime and waitTime from it, so both
     * include time spent before execute and in every earlier attempt.
     */
    private final long startTime;

    private String hostName;

    private boolean allowProxy;
    private boolean apnProxy;

    /**
     * Stamps the start time and zeroes the timing counters; host, port and request tag are filled
     * in later by prepare.
     */
    FastDownloadTask(Context context, HttpClient client, String url, String charset, final boolean attachGson) {
        super(context, client, url, charset, attachGson);
        startTime = SystemClock.uptimeMillis();
        connectTime = 0;
        connectCount = 0;
        exeRequestTime = 0;
        exeRequestCount = 0;
    }

    /**
     * Timing counters printed by logResult; connectTime is set after each client.execute, while
     * reportResult zeroes the others just before logging, so they are printed as 0.
     */
    private long connectTime;
    private int connectCount;
    private long exeRequestTime;
    private int exeRequestCount;
    private long sendReqTime;
    private long recvRspTime;
    private int taskId;
    /**
     * Set once a server answers 416; from then on applyRange drops the Range header on every later
     * request of this task, and nothing in this class clears it.
     */
    private boolean rangeNotSatisfiable;

    private int port;
    /**
     * The URL actually sent, which applyStrategy may rewrite from the original by downgrading the
     * scheme or replacing the host with an IP; resolver feedback and callbacks receive it
     * normalized.
     */
    private String requestUrl;
    private String requestTag;

    /**
     * Per-attempt trace for the log: reset to empty at the start of each attempt and given one
     * "--[size,recvDataTime]" entry in reportResult.
     */
    private String receivedData = "";

    @Override
    protected void prepare() {
        super.prepare();

        // Parsed once from the original URL; applyStrategy swaps hostName for the resolved IP and
        // prefers this port over the strategy's port when it is positive.
        hostName = UrlUtils.getHost(getUrl());
        port = UrlUtils.getPort(getUrl());
        requestTag = HttpClientFactory.getRequestTag(getUrl());
    }

    @Override
    public void onAbort() {
        // Wakes a thread parked in waitForTargetSize so the request loop can notice the abort
        // instead of waiting for a size change.
        super.onAbort();
        synchronized (mLockForTargetSize) {
            logInfo("Downloader", "notify by abort");
            mLockForTargetSize.notify();
        }
    }

    @Override
    public void onCancel() {
        // Same wake-up as onAbort, so a cancelled task stops waiting for a larger target size.
        super.onCancel();
        synchronized (mLockForTargetSize) {
            logInfo("Downloader", "notify by cancel");
            mLockForTargetSize.notify();
        }
    }

    /**
     * Byte count the caller wants downloaded, set through setTargetSize; 0 means none yet, and
     * Integer.MAX_VALUE means no upper end, so applyRange sends an open range and shouldRetry
     * stops waiting.
     */
    long mDownloadTargetSize = 0;
    /**
     * When true, applyRange bounds the request by the target size and shouldRetry may block for a
     * new one; when false, a successful attempt makes a single request.
     */
    boolean mWaitForTargetSize = false;
    /**
     * Guards the target size and is the monitor that setTargetSize, onAbort and onCancel notify
     * and waitForTargetSize waits on.
     */
    private final Object mLockForTargetSize = new Object();

    /**
     * Called from another thread; the notify is sent even when the size is unchanged, and that
     * wake-up alone makes the loop send another request unless the task was cancelled.
     */
    void setTargetSize(long size) {
        if (mDownloadTargetSize != size) {
            logInfo("Downloader", "change target size to " + size);
        }
        synchronized (mLockForTargetSize) {
            mDownloadTargetSize = size;
            mLockForTargetSize.notify();
        }
    }

    /**
     * Parks the download thread until a notify on the lock; the caller already holds the monitor,
     * and wait releases it so setTargetSize can enter. An interrupt returns false, which ends the
     * request loop.
     */
    private boolean waitForTargetSize() {
        synchronized (mLockForTargetSize) {
            try {
                logInfo("Downloader", "start wait from " + mInheritedRange);
                mLockForTargetSize.wait();
                logInfo("Downloader", "finish wait");
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    private void resolveHost() throws UnknownHostException {
        // The strategy is reset to DEFAULT on every attempt, so an IP chosen in an earlier attempt
        // is not carried over, while hostStrategy and hostResolver are created once and kept
        // across attempts.
        String host = getHost();
        boolean needIp = downloadRequest.useHttpDns;

        if (hostStrategy == null) {
            hostStrategy = DownloadGlobalStrategy.getInstance(context).getHostStrategy(getUrl(), host);
        }
        strategy = DownloadGlobalStrategy.DEFAULT;
        allowProxy = strategy.allowProxy;
        apnProxy = strategy.apnProxy;

        if (!needIp) {
            logInfo("Downloader", "downloader strategy: 不需要httpDns. threadId:" + Thread.currentThread().getId());
            hostStrategy.setIp(null);
            return;
        } else {
            if (hostResolver == null) {
                hostResolver = new HostResolver();
            }
            String ip = hostResolver.resolve(host, getAttemptCount());
            // A failed lookup is not an error here: the strategy simply stays DEFAULT and the
            // attempt goes on.
            if (ip == null) {
                hostStrategy.setIp(null);
                logInfo("Downloader", "downloader strategy: DNS解析失败. threadId:" + Thread.currentThread().getId());
            } else {
                hostStrategy.setIp(ip);
                // Copied before the IP is set so the shared DEFAULT instance is not changed; port
                // 80 is only a fallback that applyStrategy replaces with the URL's port when that
                // is positive.
                strategy = strategy.copy();
                strategy.setIpInfo(new IPInfo(ip, 80));
            }
        }
    }

    /**
     * Keeps the CPU awake while a response is handled, if the module config asks for it; the lock
     * is created once per task, and on later calls the finally block re-stamps wakeLockTime and
     * re-acquires it if it is not held.
     */
    private void lockPower() {
        try {
            if (wakeLock == null) {
                boolean needWakeLock = ModuleConfig.getInstance().isDownloadUseWakelock();
                logInfo("Downloader", "lockPower downloadUseWakelock = " + needWakeLock);
                if (needWakeLock) {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "blackkey:downloader");
                    if (wakeLock != null) {
                        wakeLock.acquire();
                    }
                }
            }
        } catch (Exception e) {
            logError("Downloader", "lockPower", e);
        } finally {
            if (wakeLock != null) {
                wakeLockTime = System.currentTimeMillis();
                if (!wakeLock.isHeld()) {
                    wakeLock.acquire();
                }
            }
        }
    }

    /**
     * Called from attemptDownload's finally, so the lock is released even when handleResponse
     * throws; a failing release is only logged.
     */
    private void unlockPower() {
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                logInfo(TAG, "releaseWakeLock " + TAG + " time at " + wakeLockTime + " for " +
                        (System.currentTimeMillis() - wakeLockTime));
            }
        } catch (Exception e) {
            logError("Downloader", "releasePower", e);
        }
    }

    @Override
    public void execute(TaskContext jc, DownloadResult result) {
        // taskId is generated once per execute and ties together the reports of all attempts; the
        // loop ends when an attempt reports it is finished or the task stops running.
        taskId = TaskUtils.generateId(getUrl(), result);
        logInfo("Downloader", "start execute task: " + getUrl());
        boolean finished = false;
        while (!finished && isRunning()) {
            // back off exponentially after the third attempt
            int attempt = getAttemptCount();
            // Waits 1000·2^(attempt−3) ms, so attempt 4 waits 2 s, attempt 5 waits 4 s and attempt
            // 6 waits 8 s; an interrupt during the sleep leaves the loop without another attempt.
            if (attempt > 3) {
                int exp = attempt - 3;
                exp = (int) Math.pow(2, exp);
                int timeToWait = 1000 * exp;
                try {
                    Thread.sleep(timeToWait);
                } catch (InterruptedException e) {
                    break;
                }
            }

            // When offline the loop pauses one second and still makes the attempt; it does not
            // wait for the network to come back.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    break;
                }
            }
            finished = attemptDownload(jc, result);
        }
    }

    /**
     * Returns true when no further attempt is needed: on cancellation, on success, or when a later
     * round of the request loop throws after an earlier round succeeded, because the earlier false
     * is kept.
     */
    private boolean attemptDownload(TaskContext jc, DownloadResult result) {
        DownloadReport report;
        logInfo(TAG, "[execute] cancelled : " + jc.isCancelled() + ". jc = [" + jc + "].");
        // A cancelled attempt still calls notifyFinished, with a null report, before any request
        // is built.
        if (jc.isCancelled()) {
            report = null;
            notifyFinished(jc, result, report);
            return true;
        }

        // Built before the try so the Throwable handler can record the exception on it.
        report = prepareRecord(result);

        request = null;
        HttpContext context = null;
        // Starts out meaning failure; only a handled response can set it to false.
        boolean shouldRetry = true;
        receivedData = "";

        long downloadStart = SystemClock.uptimeMillis();
        try {
            // Wall-clock start for prepareTime, which covers DNS resolution, strategy and request
            // building; since it is not reset, later rounds of the loop also include the earlier
            // rounds.
            final long timeCost = System.currentTimeMillis();
            resolveHost();
            HttpClientFactory.RequestConfig requestParams = buildRequestParams();
            applyStrategy(report);

            // keep requesting while the response succeeds and the target size asks for more
            do {
                // Snapshot taken before each request so shouldRetry can tell whether setTargetSize
                // changed the target meanwhile. The loop repeats only after a successful response;
                // e.g. if the target is raised from 5000 to 8000 while a request runs, shouldRetry
                // returns true at once and the next Range ends at byte 7999.
                long targetSize = mDownloadTargetSize;
                createRequest(requestParams);
                context = HttpClientFactory.createContext();
                report.prepareTime = (System.currentTimeMillis() - timeCost);

                long requestStart = System.currentTimeMillis();
                // Blocks for the response; an exception here skips handleResponse and the wake
                // lock and lands in the handlers below.
                HttpResponse response = client.execute(request, context);
                connectTime = (System.currentTimeMillis() - requestStart);

                lockPower();
                try {
                    report.response = response;
                    shouldRetry = handleResponse(jc, result, response);
                } finally {
                    unlockPower();
                }

            } while (!shouldRetry && shouldRetry(jc, result, targetSize));
        } catch (ClientProtocolException exception) {
            // ClientProtocolException, NoHttpResponseException and both timeout types are
            // IOException subclasses, so they must stay above the IOException handler to keep
            // their own codes (8, 16, 7, 9) instead of 11.
            logError("Downloader", "ClientProtocolException", exception);
            result.getStatus().setErrorCode(8);
        } catch (HashCheckException exception) {
            logError("Downloader", "HashCheckException", exception);
            result.getStatus().setErrorCode(15);
        } catch (IllegalStateException exception) {
            logError("Downloader", "IllegalStateException", exception);
            result.getStatus().setErrorCode(14);
        } catch (NoHttpResponseException exception) {
            logError("Downloader", "NoHttpResponseException", exception);
            result.getStatus().setErrorCode(16);
        } catch (ConnectTimeoutException exception) {
            logError("Downloader", "ConnectTimeoutException", exception);
            result.getStatus().setErrorCode(7);
        } catch (SocketTimeoutException exception) {
            logError("Downloader", "SocketTimeoutException", exception);
            result.getStatus().setErrorCode(9);
        } catch (SocketException exception) {
            // Socket errors are the only case that also evicts the host from HostCache; timeouts
            // and protocol errors leave it cached.
            HostCache.getInstance().removeHost(getHost());
            logError("Downloader", "SocketException", exception);
            result.getStatus().setErrorCode(10);
        } catch (IOException exception) {
            logError("Downloader", "IOException", exception);
            result.getStatus().setErrorCode(11);
        } catch (Throwable exception) {
            // Any other throwable is kept as the exception on both status and report rather than
            // as a numeric code, and logResult passes it to the error log.
            logError("Downloader", "", exception);
            report.exception = exception;
            result.getStatus().setException(exception);
        }

        // Set before reportResult, which reads the duration for waitTime and the log;
        // notifyFinished runs before the request is aborted and the connection released.
        result.getTimeRecord().setTime(downloadStart, SystemClock.uptimeMillis());
        reportResult(jc, result, context);
        notifyFinished(jc, result, report);
        // Aborting ends anything still open on the request before releaseConnection; nulling it
        // lets the next attempt start without a stale request.
        if (request != null) {
            request.abort();
            request = null;
        }
        releaseConnection();
        return !shouldRetry;
    }

    @NonNull
    private DownloadReport prepareRecord(DownloadResult result) {
        DownloadReport report;
        report = result.createReport();
        report.id = taskId;
        report.url = getUrl();
        report.domain = getHost();
        report.startTime = System.currentTimeMillis();
        report.refer = requestTag;
        report.attemptCount = getAttemptCount() - 1;
        return report;
    }

    @NonNull
    private HttpClientFactory.RequestConfig buildRequestParams() {
        // Takes the proxy flags that resolveHost just copied from the strategy, so it has to run
        // after resolveHost in each attempt.
        HttpClientFactory.RequestConfig params = configHolder.get();

        params.channel = downloadRequest.channel;
        params.allowProxy = allowProxy;
        params.apnProxy = apnProxy;
        params.proxyAddress = (mobileProxy != null) ? mobileProxy.getProxyAddress() : null;
        params.freeFlow = (downloadRequest.freeFlow);
        return params;
    }

    private void applyStrategy(DownloadReport report) {
        requestUrl = buildUrl(getUrl());
        // IP substitution is used only on the first three attempts; from the fourth on the request
        // goes to the host name even if an IP was resolved.
        boolean useIp = downloadRequest.useHttpDns && (getAttemptCount() <= 3);

        // True only when the URL's scheme is https, not for plain http.
        boolean isHttp = requestUrl.regionMatches(true, 0, "https://", 0, 8);

        boolean shouldUseProxy = useFreeFlowProxy();
        // The free-flow proxy takes priority: an https URL is downgraded to http (replaceFirst
        // hits the scheme, where the URL starts) and no IP is substituted.
        if (shouldUseProxy) {
            if (isHttp) {
                requestUrl = requestUrl.replaceFirst("https", "http");
            }
            return;
        }

        if (!useIp) {
            return;
        }

        if (strategy == null || strategy.getIpInfo() == null || TextUtils.isEmpty(strategy.getIpInfo().ip)) {
            return;
        }

        String ip = strategy.getIpInfo().ip;
        // Recorded as the remote address here, but reportResult overwrites it with the address
        // seen on the connection unless the attempt was cancelled.
        report.remoteAddress = ip;
        String host = getHost();

        if (UrlUtils.countChar(ip, ':') < 2) {
            if (!isHttp) {
                int port = this.port;
                if (port > 0) {
                    // A positive URL port is written back into the strategy copy, so the logged
                    // strategy shows the port actually used.
                    strategy.getIpInfo().port = port;
                } else {
                    port = strategy.getIpInfo().port;
                }
                if (!UrlUtils.isValidPort(port)) {
                    port = 80;
                }
                host = ip + ":" + port;
            } else {
                host = ip;
            }

            String dns = hostName;
            if (dns != null) {
                requestUrl = requestUrl.replaceFirst(dns, host);
            }
        }
        report.strategyInfo = strategy.toString();
        ModuleLogger.info("Downloader", "downloader strategy run: " + report.strategyInfo + " domain:" + host + " url:" + getUrl() + " threadId:" + Thread.currentThread().getId());
    }

    /**
     * True only when the request asked for free flow and the configured proxy says free-flow
     * handling is needed now.
     */
    private boolean useFreeFlowProxy() {
        IFreeFlowProxy freeFlowProxy = ModuleConfig.getInstance().getFreeFlowProxy();
        return downloadRequest.freeFlow && freeFlowProxy != null && freeFlowProxy.needDoFreeFlowOperation();
    }

    private void createRequest(HttpClientFactory.RequestConfig params) throws MalformedURLException {
        // Rebuilt for every round of the request loop so the Range reflects the current target;
        // the listener sees the request before the host, range and extra headers are applied.
        request = HttpClientFactory.createRequest(context, getUrl(), getHost(), requestUrl, requestTag, params);
        if (requestListener != null) {
            requestListener.onRequest(request, getUrl(), getHost());
        }
        applyRequestHost(getUrl(), getHost(), request);

        if (downloadRequest.proxy != null) {
            // A request-level proxy is set as the route's default proxy, separately from the
            // free-flow and APN proxy settings in params.
            request.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, downloadRequest.proxy);
        }

        applyRange(rangeNotSatisfiable);
        addHeaders(request);

        if (downloadRequest.directConnect) {
            HttpClientFactory.setDirectConnect(request, true);
        } else {
            applyDirectHost(getUrl(), getHost(), request);
        }
    }

    private void applyRange(boolean rangeNotSatisfiable) {
        // After a 416 answer no Range header is sent, so the whole resource is requested.
        if (rangeNotSatisfiable) {
            request.removeHeaders("Range");
        } else {
            long range = -1;
            long rangeEnd = -1;
            logInfo(TAG, "[execute]  mWaitForTargetSize = [" + mWaitForTargetSize + "]. downloadRequest.rangeInherited = [" + downloadRequest.rangeInherited + "]. mInheritedRange = [" + mInheritedRange + "]. mDownloadTargetSize = [" + mDownloadTargetSize + "].");
            synchronized (mLockForTargetSize) { // the target size may be changed from another thread
                // No target-size waiting and a positive inherited offset: e.g. 1000 gives
                // "bytes=1000-".
                if (!mWaitForTargetSize && downloadRequest.rangeInherited && mInheritedRange > 0) {
                    range = mInheritedRange;
                    logInfo(TAG, "[execute] use mInheritedRange: " + mInheritedRange);
                } else if (mWaitForTargetSize && mDownloadTargetSize > 0) {
                    if (mDownloadTargetSize != Integer.MAX_VALUE) {
                        if (mInheritedRange == 0) {
                            range = downloadRequest.range;
                            logInfo(TAG, "[execute] use downloadRequest.range: " + downloadRequest.range);
                            if (mDownloadTargetSize - 1 >= range) {
                                rangeEnd = mDownloadTargetSize - 1;
                            }
                        } else {
                            range = mInheritedRange;
                            rangeEnd = mDownloadTargetSize - 1;
                            logInfo(TAG, "[execute] use mInheritedRange: " + mInheritedRange);
                        }
                    } else {
                        range = mInheritedRange;
                        logInfo(TAG, "[execute] use mInheritedRange: " + mInheritedRange);
                    }
                } else if (downloadRequest.range > 0) {
                    range = downloadRequest.range;
                    logInfo(TAG, "[execute] use downloadRequest.range: " + downloadRequest.range);
                }
            }
            // range stays -1 when no case applies, and any Range header already on the request is
            // then left as it is.
            if (range >= 0) {
                request.removeHeaders("Range");
                if (rangeEnd >= 0) {
                    request.addHeader("Range", String.format("bytes=%d-%d", range, rangeEnd));
                    logInfo("Downloader", String.format("Use range %d-%d", range, rangeEnd));
                } else {
                    request.addHeader("Range", String.format("bytes=%d-", range));
                    logInfo("Downloader", String.format("Use range %d-", range));
                }
            }
        }
    }

    private long wakeLockTime;
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Returns true when the attempt should be retried and sets the status code on the way; success
     * is a 200/206 whose body processBody accepts, or a 304 when the request carried a local
     * modification time.
     */
    private boolean handleResponse(TaskContext jc, DownloadResult result, HttpResponse response) throws Exception {
        boolean shouldRetry;
        logInfo("Downloader", "get response: " + getUrl());
        if (response == null) {
            result.getStatus().setErrorCode(3);
            shouldRetry = true;
        } else {
            StatusLine statusLine = response.getStatusLine();
            int httpStatus = statusLine.getStatusCode();
            result.getStatus().httpStatus = httpStatus;

            if (HttpStatus.SC_OK == httpStatus || HttpStatus.SC_PARTIAL_CONTENT == httpStatus) {
                shouldRetry = !processBody(response, result, jc, httpStatus);
                if (!shouldRetry) {
                    result.getStatus().markSuccess();
                }
            } else if (HttpStatus.SC_NOT_MODIFIED == httpStatus && downloadRequest.localModified > 0) {
                shouldRetry = false;
                result.getStatus().markSuccess();
            } else {
                if (HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE == httpStatus) {
                    // Remembering the 416 makes the next attempt request without a Range header.
                    rangeNotSatisfiable = true;
                    shouldRetry = true;
                    result.getStatus().setErrorCode(12);
                } else {
                    shouldRetry = true;
                    result.getStatus().setErrorCode(3);
                    if (requestListener != null) {
                        requestListener.onResult(getUrl(), shouldRetry);
                    }
                }
            }
            // For a 404 on a request that checks the network, the remote IP is kept in remoteIp
            // for later reporting.
            if (HttpStatus.SC_NOT_FOUND == httpStatus && downloadRequest.checkNetwork) {
                remoteIp = getRemoteIp();
            }
        }
        return shouldRetry;
    }

    /**
     * Decides whether the same attempt sends another request; it returns false once the inherited
     * offset equals the content's start offset, when target-size waiting is off, when the target
     * is unbounded, or on cancellation or interrupt.
     */
    private boolean shouldRetry(TaskContext jc, DownloadResult result, long origTargetSize) {
        if (mInheritedRange == result.getContent().startOffset) {
            return false;
        }
        if (!mWaitForTargetSize) {
            return false;
        }
        synchronized (mLockForTargetSize) {
            // A target changed during the last request triggers another request at once, without
            // waiting.
            if (mDownloadTargetSize != origTargetSize) {
                return true;
            }
            if (mInheritedRange == result.getContent().startOffset || mDownloadTargetSize == Integer.MAX_VALUE) {
                return false;
            }
            if (jc.isCancelled()) {
                return false;
            }
            // Otherwise blocks until setTargetSize, onAbort or onCancel notifies; any wake-up,
            // even with the same size, leads to another request unless the task was cancelled
            // meanwhile.
            boolean success = waitForTargetSize();
            if (!success) {
                return false;
            }
        }
        return !jc.isCancelled();
    }

    private void reportResult(TaskContext jc, DownloadResult result, HttpContext context) {
        // When the request checks the network and none is available, the code is replaced with 6
        // whatever the attempt ended with.
        if (downloadRequest.checkNetwork && !NetworkUtils.isNetworkAvailable(this.context)) {
            result.getStatus().setErrorCode(6);
            logInfo("Downloader", "transform no network");
        }

        final String httpRemoteAddress = TaskUtils.getAddress(context, true);
        final String httpLocalAddress = TaskUtils.getAddress(context, false);

        // Zeroed before logResult prints them; connectTime is not reset, so the log shows the last
        // request's connect time.
        connectCount = 0;
        exeRequestTime = 0;
        exeRequestCount = 0;
        sendReqTime = 0;
        recvRspTime = 0;

        DownloadReport report = result.getReport();

        if (!result.getStatus().isSucceed() && requestListener != null) {
            requestListener.onResult(getUrl(), result.getResultCode(), report.response);
        }

        // The resolver hears how the normalized request URL fared before the cancel check, so it
        // gets feedback even for cancelled attempts.
        if (result.getStatus().isSucceed()) {
            hostResolver.onSuccess(getHost(), UrlUtils.normalizeUrl(requestUrl));
        } else {
            hostResolver.onFailure(getHost(), UrlUtils.normalizeUrl(requestUrl));
        }

        // A cancelled attempt skips the strategy callbacks, the report fields and the log line.
        if (jc.isCancelled()) {
            return;
        }

        receivedData += "--[" + result.getContent().size + "," + recvDataTime + "]";

        // Each callback fires only when the strategy in use has its type, and exceptions it throws
        // are logged so the report is still filled.
        if (DownloadGlobalStrategy.HTTP_DNS.type == strategy.type && httpDnsCallback != null) {
            try {
                httpDnsCallback.onResult(getHost(), UrlUtils.normalizeUrl(requestUrl),
                        result.getStatus().isSucceed());
            } catch (Exception e) {
                logError("Downloader", "", e);
            }
        }
        if (DownloadGlobalStrategy.DIRECT_STRATEGY.type == strategy.type && directCallback != null) {
            try {
                directCallback.onResult(getHost(), UrlUtils.normalizeUrl(requestUrl),
                        result.getStatus().isSucceed());
            } catch (Exception e) {
                logError("Downloader", "", e);
            }
        }

        report.endTime = System.currentTimeMillis();
        report.fileSize = getFileSize();
        report.httpStatus = result.getStatus().httpStatus;
        NetworkUtils.ApnInfo apn = DnsProvider.getInstance(this.context).getApnInfo();
        report.dns = (apn == null) ? null : apn.toString();
        String dnsRemoteAddr = TaskUtils.getDnsAddress(context, true);
        // The address found through the DNS lookup on the context is preferred; the connection's
        // remote address is the fallback when that is empty.
        report.remoteAddress = TextUtils.isEmpty(dnsRemoteAddr) ? httpRemoteAddress : dnsRemoteAddr;
        report.localAddress = httpLocalAddress;
        report.clientIp = result.getContent().clientIp;

        report.totalTime = SystemClock.uptimeMillis() - startTime;
        // Total time since construction minus the download duration, e.g. 5000 ms total with a
        // 3000 ms duration gives 2000 ms, which includes backoff sleeps and earlier attempts.
        report.waitTime = SystemClock.uptimeMillis() - startTime - result.getTimeRecord().duration;
        report.connTime = connectTime;
        report.recvRspTime = recvRspTime;
        report.recvDataTime = recvDataTime;
        report.processTime = 0;
        report.concurrent = getConcurrentCount();
        report.httpDns = HostCache.getInstance().getHttpDns(getHost());

        logResult(result);
    }

    /**
     * Builds one line covering status, addresses, sizes and timings; failures go to the error log
     * together with the report's exception, which the Throwable handler in attemptDownload sets.
     */
    private void logResult(DownloadResult result) {
        DownloadReport report = result.getReport();
        boolean success = result.getStatus().isSucceed();
        String message = (success ? "succeed" : "fail")
                + " to download: " + getUrl()
                + "\nthread=" + Thread.currentThread().getId()
                + ", httpStatus=" + result.getStatus().httpStatus
                + ", contentType=" + result.getContent().mimeType
                + (success ? "" : ", reason=" + result.getStatus().getReason()
                + ", netAvailable=" + NetworkUtils.isNetworkAvailable(context))
                + ", dns=" + report.dns
                + ", apn=" + QzNetwork.getApn()
                + ", clientIp=" + result.getContent().clientIp
                + ", ipUrl:" + ((strategy != null && strategy.getIpInfo() != null) ? strategy.getIpInfo().ip : "")
                + ", retry=(" + getAttemptCount() + "," + getRemoteIp() + ")"
                + ", duration=" + result.getTimeRecord().duration
                + ", totalDuration=" + (SystemClock.uptimeMillis() - startTime)
                + ", length=" + result.getContent().length
                + ", size=" + result.getContent().size
                + ", realSize=" + result.getContent().realSize
                + ", writeSize=" + result.getContent().downloadedSize
                + "\nprepareConnectTime:" + report.prepareTime
                + ", connect:(" + connectTime + "," + connectCount + ")"
                + ", exeRequest:(" + exeRequestTime + "," + exeRequestCount + ")"
                + ", sendReq:" + sendReqTime
                + ", recvRsp:" + recvRspTime
                + ", recvData:" + receivedData
                + ", concurrent:" + getConcurrentCount()
                + ", mobileProxy=" + (mobileProxy != null ? mobileProxy.getProxyAddress() : null)
                + ", allowProxy=" + allowProxy
                + ", apnProxy=" + apnProxy
                + ", useProxy="
                + ", remoteAddress=" + report.remoteAddress
                + ", localAddress=" + report.localAddress;

        if (success) {
            logInfo("Downloader", message);
        } else {
            logError("Downloader", message, report.exception);
        }
    }
}
