/*
 * Runs one network request from start to finish and hands the result or a coded NetworkError back
 * through deliverResponse or deliverError. execute either runs a RequestExecuteJob inline or
 * submits it to a thread pool, with a priority derived from cacheMode. The job stops early if the
 * request was cancelled or the device is offline. performRequest then picks the target URL (proxy
 * rewrite, https downgrade or an HTTP-DNS host), opens an HttpURLConnection, writes a body for
 * non-GET requests and reads the reply. It maps each failure type to a numeric code. Jobs share
 * only bufferPool, which supplies read and output buffers.
 */
package com.tencent.qqmusicplayerprocess.network.request;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.function.Action1;
import com.tencent.qqmusic.module.common.http.HttpRequestBuilder;
import com.tencent.qqmusic.module.common.http.ProxyInfo;
import com.tencent.qqmusic.module.common.io.IoUtils;
import com.tencent.qqmusic.module.common.network.NetworkManager;
import com.tencent.qqmusic.module.common.network.NetworkUtil;
import com.tencent.qqmusic.module.common.network.schedule.DomainInfo;
import com.tencent.qqmusic.module.common.thread.ThreadPool.Priority;
import com.tencent.qqmusic.module.common.thread.ThreadPool.Task;
import com.tencent.qqmusic.module.common.thread.ThreadPool.TaskContext;
import com.tencent.qqmusic.module.common.url.UrlUtils;
import com.tencent.qqmusicplayerprocess.network.ConnectionManager;
import com.tencent.qqmusicplayerprocess.network.NetworkCodeChecker;
import com.tencent.qqmusicplayerprocess.network.RequestArgs;
import com.tencent.qqmusicplayerprocess.network.base.NetworkError;
import com.tencent.qqmusicplayerprocess.network.base.NetworkResponse;
import com.tencent.qqmusicplayerprocess.network.base.Request;
import com.tencent.qqmusicplayerprocess.network.base.RequestExecutor;
import com.tencent.qqmusicplayerprocess.network.dns.CgiDnsManager;
import com.tencent.qqmusicplayerprocess.network.dns.strategy.BackupIpStrategy;
import com.tencent.qqmusicplayerprocess.network.netlog.ByteArrayPool;
import com.tencent.qqmusicplayerprocess.network.netlog.HtmlErrorChecker;
import com.tencent.qqmusicplayerprocess.network.netlog.PooledByteArrayOutputStream;
import com.tencent.qqmusiccommon.util.parser.GsonHelper;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.builder.monitor.ExecutorMonitor;

import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * http请求类.
 * 只负责请求执行, perform request。
 * <p>
 * https如果能降级http优先降级
 */
public class HttpRequestExecutor extends RequestExecutor {

    private static final String TAG = "HttpRequestExecutor";

    /**
     * Chunk size given to the pool constructor. readResponseBody separately asks the pool for a
     * 1024-byte read buffer.
     */
    private static final int BUFFER_SIZE = 4096;

    /**
     * One pool per executor, shared by all its jobs. Each buffer taken in readResponseBody is
     * returned in that method's finally block.
     */
    private final ByteArrayPool bufferPool = new ByteArrayPool(BUFFER_SIZE);


    /**
     * The request is marked enqueued before the job exists, so queue time also covers inline runs.
     * Inline runs pass a null TaskContext, which run never reads.
     */
    @Override
    public void execute(Request request) {
        request.markEnqueued();
        final RequestExecuteJob job = new RequestExecuteJob(request);
        // cacheMode 为 4 时在当前线程同步执行
        if (request.args.cacheMode == 4) {
            job.run(null);
        } else {
            Cyclone.thread.getReq().submit(job, toJobPriority(request.args.cacheMode));
        }
    }

    /**
     * Maps cacheMode to a pool priority: 3 gives LOW, 1 gives HIGH, 4 gives IMMEDIATE, and
     * anything else (for example 0 or 2) gives NORMAL.
     */
    private Priority toJobPriority(int cacheMode) {
        switch (cacheMode) {
            case 3:
                return Priority.LOW;
            case 1:
                return Priority.HIGH;
            case 4:
                return Priority.IMMEDIATE;
            default:
                return Priority.NORMAL;
        }
    }

    /**
     * Receives args.priority. openConnection writes a body under the same non-zero test, so this
     * method and that check must change together.
     */
    private static String toHttpMethod(int priority) {
        // 0 is a plain GET; every Request.Priority type (CGI, MODULE, UPLOAD, RAW) posts a body.
        return priority == 0 ? "GET" : "POST";
    }

    /**
     * Pool task wrapping a single request. call delegates to run, so pooled and inline execution
     * follow the same path.
     */
    private class RequestExecuteJob implements Task {

        private final Request request;

        public Object call(TaskContext taskContext) {
            return run(taskContext);
        }

        RequestExecuteJob(Request request) {
            this.request = request;
        }

        /**
         * Monitors, markStart and updateSupport all run before the cancel and network checks. This
         * means cancelled or offline requests are still recorded as started. The method always
         * returns null.
         */
        public Void run(TaskContext cc) {
            logRequestStart(request);
            Cyclone.monitor.executorMonitors.dispatch(new Action1<ExecutorMonitor>() {
                @Override
                public void call(ExecutorMonitor monitor) {
                    monitor.before(request);
                }
            });
            request.markStart();
            request.updateSupport();

            // A cancelled request is finished without delivering any response or error.
            if (request.isCanceled()) {
                request.finish("request-http-execute-canceled");
                return null;
            }

            // 1000: 无网络
            if (NetworkManager.getObserver().getNetType() == NetworkUtil.STATE_DISCONNECTED) {
                // On a first attempt with no network, the listener is notified through
                // NetworkCodeChecker and the request is finished. A request that has already
                // retried instead receives NetworkError 1100008.
                if (!request.hasRetried()) {
                    NetworkCodeChecker.notifyNetworkBroken(request.cmdId, request.getListener(),
                            "RequestExecuteJob.run", request.args.bundle);
                    request.finish("request-http-execute-network-broken");
                } else {
                    final String msg = "Network is broken(RequestExecuteJob.run), http request discarded.";
                    request.logError(TAG, "[RequestExecuteJob.run] %s", msg);
                    deliverError(request, new NetworkError(1100008, msg));
                }
                return null;
            }
            // Any NetworkError thrown while performing the request becomes a delivered error
            // rather than escaping the task.
            try {
                final NetworkResponse response = performRequest();
                deliverResponse(request, response);
            } catch (NetworkError e) {
                deliverError(request, e);
            }
            return null;
        }

        /**
         * The response object is created before anything can fail, so each NetworkError thrown
         * below carries whatever status code and headers had been filled in.
         */
        private NetworkResponse performRequest() throws NetworkError {
            NetworkResponse response = new NetworkResponse();
            try {
                // proxy may be null. That null decides both the https downgrade in getUrl and
                // whether HTTP DNS is tried.
                Proxy proxy = Cyclone.controller.httpProxy.generateProxy(request);
                final String host = UrlUtils.getHost(request.args.path);
                // Uses the host of args.path, or the host of the CGI URL when path has none. An
                // existing Host entry in args is kept.
                final String realHost = TextUtils.isEmpty(host)
                        ? UrlUtils.getHost(request.args.cgi.getUrl()) : host;
                request.args.putParamIfAbsent("Host", realHost);
                request.logDebug(TAG, "[performRequest] target host=" + realHost);

                String finalUrl = getUrl(request, proxy);

                String area = null;

                // A proxy takes precedence over HTTP DNS. DNS is also skipped for wns requests.
                // The domain is swapped only for a non-null IP that BackupIpStrategy does not flag
                // as error info, and only then is an area recorded.
                if (proxy != null) {
                    finalUrl = Cyclone.controller.httpProxy.replaceUrlByProxy(finalUrl, proxy);
                } else if (Cyclone.controller.httpDns.needHttpDns(request) && !request.wns) {
                    final DomainInfo bestIp = CgiDnsManager.INSTANCE.bestByUrl(finalUrl);
                    if (bestIp != null
                            && !BackupIpStrategy.Companion.isErrorInfo(bestIp)) {
                        // 优选ip不为空且不是默认ip的情况下才替换域名
                        finalUrl = CgiDnsManager.replaceDomain(finalUrl, bestIp.domain);
                        area = validateArea(bestIp.area);
                    }
                }

                // Recorded after rewriting, so finalHost reflects the proxy or DNS host rather
                // than the original domain.
                request.finalHost = UrlUtils.getHost(finalUrl);
                request.area = area;
                request.logDebug(TAG, "[performRequest] final url=" + finalUrl);

                request.setUrl(finalUrl);

                // openConnection has already sent any body, so getResponseCode here waits for the
                // server's reply.
                final HttpURLConnection connection = openConnection(proxy, finalUrl);
                final int statusCode = connection.getResponseCode();
                response.headers = convertHeaders(connection.getHeaderFields());
                response.statusCode = statusCode;

                // For a failed status, the error stream is closed and the connection dropped
                // before throwing. The error code is the HTTP status itself, for example 503.
                if (!NetworkCodeChecker.isSuccessStatus(statusCode)) {
                    IoUtils.closeQuietly(connection.getErrorStream());
                    connection.disconnect();
                    throw new NetworkError(statusCode,
                            "Request failed, statusCode=" + statusCode, response);
                }
                response.data = readResponseBody(connection);
                // The proxy is told about the result only on this success path.
                Cyclone.controller.httpProxy.onProxyReqEnd(proxy, statusCode, finalUrl);
                return response;
            } catch (NetworkError e) {
                e.response = response;
                throw e;
            } catch (SocketTimeoutException e) {
                throw new NetworkError(1000003, e, response);
            } catch (ConnectException e) {
                // Default code is 1100014. A network I/O error makes it 1100010, and ENETUNREACH
                // then overrides to CODE_NETWORK_BROKEN. onConnectError runs only when the final
                // code is 1100010.
                int code = 1100014;
                if (NetworkCodeChecker.isNetworkIoError(e)) {
                    code = 1100010;
                }
                if (NetworkCodeChecker.containsErrno(e, "ENETUNREACH")) {
                    code = NetworkCodeChecker.CODE_NETWORK_BROKEN;
                }
                if (code == 1100010) {
                    ConnectionManager.getInstance().onConnectError();
                }
                throw new NetworkError(code, e, response);
            } catch (SocketException e) {
                // Same scheme as above without the ENETUNREACH case: 1100001 by default, or
                // 1100010 (with onConnectError) for network I/O errors.
                int code = 1100001;
                if (NetworkCodeChecker.isNetworkIoError(e)) {
                    code = 1100010;
                }
                if (code == 1100010) {
                    ConnectionManager.getInstance().onConnectError();
                }
                throw new NetworkError(code, e, response);
            } catch (EOFException e) {
                throw new NetworkError(1100011, e, response);
            } catch (ProtocolException e) {
                throw new NetworkError(1100012, e, response);
            } catch (UnknownHostException e) {
                throw new NetworkError(1100013, e, response);
            } catch (SSLException e) {
                throw new NetworkError(1100015, e, response);
            } catch (IOException e) {
                throw new NetworkError(1100001, e, response);
            } catch (Throwable e) {
                throw new NetworkError(1000006, e, response);
            }
        }

        /**
         * Only URLs starting with "https" are considered. They drop to http when a proxy is in
         * use, when args.skipRetry is set, or when the debug forceHttp switch is on. The order of
         * these checks only changes which log line appears.
         */
        private String getUrl(Request request, Proxy proxy) {
            final String url = request.getUrl();
            if (!url.startsWith("https")) {
                return url;
            }

            if (proxy != null) {
                request.logDebug(TAG, "[getUrl] force http by proxy");
                return replaceToHttp(url);
            }

            if (request.args.skipRetry) {
                request.logDebug(TAG, "[getUrl] force http by request");
                return replaceToHttp(url);
            }

            if (Cyclone.current.forceHttp()) {
                request.logDebug(TAG, "[getUrl] force http by debug setting");
                return replaceToHttp(url);
            }

            return url;
        }

        private String replaceToHttp(String url) {
            try {
                return url.replaceFirst("^https", "http");
            } catch (Exception e) {
                request.logError(TAG, "[replaceToHttp] %s", e.toString());
            }
            return url;
        }

        private HttpURLConnection openConnection(Proxy proxy, String url) throws Exception {
            final HttpRequestBuilder requestBuilder = new HttpRequestBuilder();
            requestBuilder.url = url;

            if (proxy != null) {
                requestBuilder.proxy = new ProxyInfo();
                requestBuilder.proxy.proxy = proxy;
            }

            final RequestArgs args = request.args;
            // One value from NetworkTimeoutStrategy, based on args.timeout, serves as both the
            // connect and the read timeout.
            final int timeout = NetworkTimeoutStrategy.INSTANCE.getTimeout(request, args.timeout, false);
            requestBuilder.timeouts.connectTimeout = timeout;
            requestBuilder.timeouts.readTimeout = timeout;

            requestBuilder.headers.putAll(request.getHeaders());
            // The request's headers are copied before opening, so a Content-Type among them stops
            // writeRequestBody from adding its own.
            final HttpURLConnection connection = requestBuilder.open(toHttpMethod(args.priority));

            if (args.priority != 0) {
                writeRequestBody(connection);
            }
            return connection;
        }

        /**
         * A null decoded body sends a POST with no payload and skips setDoOutput. The stream is
         * closed quietly in finally, even if write fails.
         */
        private void writeRequestBody(HttpURLConnection connection) throws Exception {
            final byte[] body = request.getDecodedBody();
            if (body == null) {
                return;
            }
            connection.setDoOutput(true);
            if (TextUtils.isEmpty(connection.getRequestProperty("Content-Type"))) {
                connection.addRequestProperty("Content-Type", request.getContentType());
            }

            DataOutputStream dataOutputStream = null;
            try {
                dataOutputStream = new DataOutputStream(connection.getOutputStream());
                dataOutputStream.write(body);
            } finally {
                IoUtils.closeQuietly(dataOutputStream);
            }
        }

        /**
         * HttpURLConnection's getInputStream throws an IOException for error statuses. That case
         * falls back to the error stream. If neither stream exists, an IOException is raised
         * below.
         */
        private byte[] readResponseBody(HttpURLConnection connection) throws Exception {
            InputStream inputStream = null;
            try {
                inputStream = connection.getInputStream();
            } catch (IOException e) {
                inputStream = connection.getErrorStream();
            }

            // Pre-sized with the reported Content-Length. Bytes are then copied in 1024-byte
            // chunks until read returns -1.
            PooledByteArrayOutputStream outputStream = new PooledByteArrayOutputStream(bufferPool,
                    connection.getContentLength());
            byte[] buffer = null;
            try {
                if (inputStream != null) {
                    buffer = bufferPool.getBuffer(1024);
                    int count;
                    while ((count = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, count);
                    }
                    return outputStream.toByteArray();
                } else {
                    throw new IOException("server error when get content stream");
                }
            } catch (Exception e) {
                try {
                    final String msg = GsonHelper.toSafeString(outputStream.toByteArray());
                    request.logException(TAG, e, "[getContent] content=%s", msg);

                    if (HtmlErrorChecker.containsHtml(msg)) {
                        final String error = "Illegal HTML content with exception:" + e.toString();
                        request.logError(TAG, "[getContent] %s", error);
                        throw new NetworkError(1000012, error);
                    }

                } catch (Exception ex) {
                    // Lets the HTML NetworkError escape this inner catch. Other errors from the
                    // check are only logged.
                    if (ex instanceof NetworkError) {
                        throw ex;
                    }
                    request.logError(TAG, "[getContent] Exception when detect html: %s", ex.toString());
                }
                throw e;
            } finally {
                // Runs on both success and failure. The pooled buffer goes back, and both streams
                // are closed, with close failures logged rather than thrown.
                bufferPool.returnBuffer(buffer);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        request.logError(TAG, "[getContent] Close connection inputStream: %s", e.toString());
                    }
                }
                try {
                    outputStream.close();
                } catch (Exception e) {
                    request.logError(TAG, "[getContent] Close outputStream: %s", e.toString());
                }
            }
        }

    }

    /**
     * Keeps only "sh" or "sz". Empty input or any other value, such as "bj", yields null, so
     * request.area is either one of those two or null.
     */
    @Nullable
    private static String validateArea(@Nullable String area) {
        if (TextUtils.isEmpty(area)) {
            return null;
        }

        // 目前只支持上海和深圳
        switch (area) {
            case "sh":
            case "sz":
                return area;
            default:
                return null;
        }
    }
}
