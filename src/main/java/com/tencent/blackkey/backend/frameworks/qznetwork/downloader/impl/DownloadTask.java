/*
 * Runs one url's download as a ThreadPool task. run makes a fresh DownloadResult, prepare picks a
 * temporary file in the cache folder when no save path was set, and the subclass's execute makes
 * the attempts, each ending in notifyFinished, which counts it against retryCount. For a 200 or
 * 206 answer, processBody lets the TaskListener reject it; handleResponse then records headers,
 * checks free space and streams the body through a pooled buffer into the file at the resume
 * offset, reporting every chunk and progress. mInheritedRange carries the written end from one
 * attempt to the next, so a 206 continues it. abort and cancel may come from other threads: they
 * set volatile flags and abort the in-flight request.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.downloader.impl;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.DownloadReport;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.DownloadRequest;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.DownloadResult;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.Downloader;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.common.UrlUtils;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.listener.ProgressCallback;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.request.RequestConfig;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.ConnectionListener;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.DispatchStrategy;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.DownloadGlobalStrategy;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.DownloadPreprocessStrategy;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.DownloadStrategy;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.HostResolver;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.ResumeTransfer;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.TransferStrategy;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.core.handler.ModuleHandler;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.log.NetLog;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.storage.api.StorageService;
import com.tencent.blackkey.backend.frameworks.qznetwork.utils.BufferPool;
import com.tencent.blackkey.common.utils.ClosableUtils;
import com.tencent.qqmusic.module.common.thread.ThreadPool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * One download run on a thread pool: it makes the request (execute, per download mode) and writes
 * the body to its save path, or to a temporary file that the downloader copies to the requests'
 * destinations. Progress and data go to the downloader through its {@link TaskListener}.
 */
public abstract class DownloadTask implements ThreadPool.Task<DownloadResult> {

    /**
     * What a task asks of the downloader that runs it.
     */
    public interface TaskListener {
        void onEnqueued(String domain);

        int getRunningCount();

        /**
         * buildUrl keeps the original url when this returns null or an empty string.
         */
        String transformUrl(String url);

        /**
         * Called after the task's own headers are set, so a header set here replaces a task header
         * of the same name.
         */
        void prepareRequest(String url, String domain, HttpRequest request);

        void applyKeepAlive(String url, String domain, HttpRequest request);

        /**
         * A false answer makes processBody fail with error 5 before any body byte is read.
         */
        boolean shouldAcceptResponse(DownloadResult downloadResult, HttpResponse response);

        void onProgress(String url, long total, long downloaded, long speed);

        /**
         * Receives the urlKey. The array is a pooled buffer that the next read overwrites and that
         * is recycled afterwards, so only the first size bytes are valid, and only during the
         * call.
         */
        void onDataReceived(String url, byte[] data, int size);

        String getSavePath(String url);

        HttpHost getProxy();

        void removeCache(String url);

        String getCachedPath(String url);
    }

    /** A downloaded file whose MD5 is not the one the server gave. */
    public static class HashCheckException extends IOException {
        public HashCheckException() {
            super("hash check failed");
        }
    }

    /** A requester's hooks around the request of a task. */
    public interface RequestListener {
        void onRequest(HttpRequest request, String url, String host);

        void onResult(String url, boolean retry);

        void onResult(String url, int resultCode, HttpResponse response);
    }

    /** A strategy's hook told whether a request through it succeeded. */
    public interface StrategyCallback {
        void onResult(String host, String url, boolean success);
    }

    /** The proxy of a mobile network, when it has one. */
    public interface MobileProxy {
        String getProxyAddress();
    }

    static final class FileUtils {
        private FileUtils() {
        }

        /** Creates the file and its folder; clear empties an existing file. */
        static boolean prepareFile(File file, boolean clear) {
            // Creates the parent folder first, then deletes the file if clear is set, then creates
            // it. Any failure, including an IOException, gives false. When clear is false, an
            // existing file keeps its bytes, so a resumed write can continue it.
            try {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    return false;
                }
                if (clear && file.exists() && !file.delete()) {
                    return false;
                }
                return file.exists() || file.createNewFile();
            } catch (IOException e) {
                return false;
            }
        }
    }

    /**
     * isRunning allows attempts while attemptCount is below retryCount, so by default a task makes
     * at most three.
     */
    private static final int DEFAULT_RETRY_COUNT = 3;

    protected final Context context;
    protected final HttpClient client;
    protected final String url;
    /**
     * Used to name the temporary file and as the key given to the TaskListener's data and progress
     * callbacks.
     */
    private final String urlKey;
    /**
     * When set, the task stays HIGH whatever setPriority is given.
     */
    private final boolean highPriority;
    /**
     * The request in flight, held so that abort from another thread can cancel it.
     * releaseConnection clears it.
     */
    protected HttpRequestBase request;
    protected RequestConfig downloadRequest = new RequestConfig();
    protected TaskListener taskListener;
    protected Downloader.ProgressListener progressListener;
    protected ModuleHandler moduleHandler;
    protected TransferStrategy transferStrategy = new TransferStrategy();
    protected ResumeTransfer resumeTransfer;
    protected HostResolver hostResolver = new HostResolver();
    protected DownloadGlobalStrategy.HostStrategy hostStrategy;
    protected DownloadGlobalStrategy.StrategyInfo strategy;
    protected RequestListener requestListener;
    protected StrategyCallback httpDnsCallback;
    protected StrategyCallback directCallback;
    protected MobileProxy mobileProxy;
    /**
     * Each thread lazily gets its own RequestConfig instance from initialValue.
     */
    protected final ThreadLocal<com.tencent.blackkey.backend.frameworks.qznetwork.utils.http.HttpClientFactory.RequestConfig> configHolder =
            new ThreadLocal<com.tencent.blackkey.backend.frameworks.qznetwork.utils.http.HttpClientFactory.RequestConfig>() {
                @Override
                protected com.tencent.blackkey.backend.frameworks.qznetwork.utils.http.HttpClientFactory.RequestConfig initialValue() {
                    return new com.tencent.blackkey.backend.frameworks.qznetwork.utils.http.HttpClientFactory.RequestConfig();
                }
            };
    /**
     * A shared pool. handleResponse takes one buffer per response and returns it in its finally
     * block.
     */
    protected final BufferPool bufferPool = BufferPool.getInstance();
    protected String savePath;
    private Map<String, String> headers;
    private ThreadPool.Priority priority = ThreadPool.Priority.NORMAL;
    private int retryCount = DEFAULT_RETRY_COUNT;
    private int attemptCount;
    /**
     * These flags are volatile so that abort or cancel called from another thread is seen by
     * isRunning on the worker thread.
     */
    private volatile boolean aborted;
    private volatile boolean cancelled;
    /**
     * The byte offset a 206 answer is written at. After a body ends normally it becomes offset
     * plus bytes written, so the next attempt's 206 continues from there.
     */
    protected long mInheritedRange;
    /**
     * The entity's declared length, or -1 when there is no entity or the length is unknown.
     */
    protected long contentLength;
    protected long fileSize;
    protected long targetSize;
    protected long currentSize;
    protected long downloadTime;
    protected long recvDataTime;
    protected String remoteIp;

    protected DownloadTask(Context context, HttpClient client, String url, String urlKey, boolean highPriority) {
        this.context = context;
        this.client = client;
        this.url = url;
        this.urlKey = urlKey;
        this.highPriority = highPriority;
        this.priority = highPriority ? ThreadPool.Priority.HIGH : ThreadPool.Priority.NORMAL;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlKey() {
        return urlKey;
    }

    public String getDomain() {
        return UrlUtils.getHost(url);
    }

    protected String getHost() {
        return UrlUtils.getHost(url);
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setOptions(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setRequest(DownloadRequest request) {
        // Replaces the whole config, so a proxy set earlier through setProxyHost is dropped. Set
        // the proxy after this call.
        downloadRequest = RequestConfig.from(request);
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /** A request's priority (1 the lowest .. 10); higher than normal runs first. */
    public void setPriority(int priority) {
        // For example, 7 gives HIGH, 5 gives NORMAL and 3 gives LOW. A task built with
        // highPriority is HIGH for any value.
        if (highPriority || priority > 5) {
            this.priority = ThreadPool.Priority.HIGH;
        } else if (priority < 5) {
            this.priority = ThreadPool.Priority.LOW;
        } else {
            this.priority = ThreadPool.Priority.NORMAL;
        }
    }

    public ThreadPool.Priority getPriority() {
        return priority;
    }

    public void setTransferStrategy(TransferStrategy transferStrategy) {
        // A null strategy keeps the current one. When the strategy is also a HostResolver, it
        // serves as the host resolver too.
        if (transferStrategy != null) {
            this.transferStrategy = transferStrategy;
        }
        if (transferStrategy instanceof HostResolver) {
            hostResolver = (HostResolver) transferStrategy;
        }
    }

    public void setProxyHost(HttpHost proxyHost) {
        // This writes into the current config, so a later setRequest, or configure with a non-null
        // primaryConfig, discards it.
        downloadRequest.proxy = proxyHost;
    }

    public void configure(TaskListener taskListener,
                          DownloadStrategy primaryStrategy,
                          DownloadStrategy secondaryStrategy,
                          TransferStrategy transferStrategy,
                          DownloadPreprocessStrategy preprocessStrategy,
                          RequestConfig primaryConfig,
                          RequestConfig secondaryConfig,
                          Downloader.ProgressListener progressListener,
                          ModuleHandler moduleHandler) {
        this.taskListener = taskListener;
        this.progressListener = progressListener;
        this.moduleHandler = moduleHandler;
        setTransferStrategy(transferStrategy);
        // A null config keeps the current one, including any proxy already set on it.
        if (primaryConfig != null) {
            downloadRequest = primaryConfig;
        }
    }

    public void setup(TaskListener taskListener,
                      DispatchStrategy primaryStrategy,
                      DispatchStrategy secondaryStrategy,
                      ConnectionListener connectionListener,
                      ResumeTransfer resumeTransfer,
                      ProgressCallback legacyProgressListener,
                      ProgressCallback progressCallback,
                      Downloader.ProgressListener progressListener,
                      StorageService storageService) {
        // Passes a null transfer strategy and null configs, so the current strategy and config
        // stay. storageService is stored as the module handler.
        this.resumeTransfer = resumeTransfer;
        configure(taskListener, primaryStrategy, secondaryStrategy, null, null, null, null, progressListener, storageService);
    }

    public void markEnqueued() {
        if (taskListener != null) {
            // The domain is the url's host, which is null when the url has none.
            taskListener.onEnqueued(getDomain());
        }
    }

    public void abort() {
        // The flag is set before the request is aborted, so even when no request exists yet,
        // isRunning stops any further attempt.
        aborted = true;
        onAbort();
    }

    public void onAbort() {
        // Reads the field once, so a concurrent releaseConnection cannot null it between the check
        // and abort().
        HttpRequestBase r = request;
        if (r != null) {
            r.abort();
        }
    }

    public void cancel() {
        cancelled = true;
        onCancel();
    }

    public void onCancel() {
        onAbort();
    }

    protected boolean isRunning() {
        // With retryCount 3, this turns false once notifyFinished has run three times. A
        // retryCount of 0 makes it false from the start.
        return !aborted && !cancelled && attemptCount < retryCount;
    }

    protected int getAttemptCount() {
        return attemptCount;
    }

    protected int getConcurrentCount() {
        return taskListener == null ? 0 : taskListener.getRunningCount();
    }

    protected long getFileSize() {
        return fileSize;
    }

    protected String getRemoteIp() {
        return remoteIp;
    }

    /** Runs before the first attempt. */
    protected void prepare() {
        // Only a task without a save path gets a temporary file. The name joins the hex hash of
        // urlKey with nanoTime, so two tasks with the same key get different files. urlKey must
        // not be null here.
        if (TextUtils.isEmpty(savePath)) {
            File dir = new File(context.getCacheDir(), "download_tmp");
            dir.mkdirs();
            tempPath = new File(dir, Integer.toHexString(urlKey.hashCode()) + "_" + System.nanoTime()).getAbsolutePath();
        }
    }

    /**
     * Stays null when a save path is set. prepare sets it again on each run.
     */
    private String tempPath;

    @Override
    public DownloadResult run(ThreadPool.TaskContext jc) {
        // Each run starts with a new result, and prepare runs first so that tempPath exists before
        // handleResponse needs it.
        DownloadResult result = new DownloadResult(url);
        prepare();
        execute(jc, result);
        return result;
    }

    /** Makes the attempts of this task; each one ends in notifyFinished. */
    public abstract void execute(ThreadPool.TaskContext jc, DownloadResult result);

    protected void notifyFinished(ThreadPool.TaskContext jc, DownloadResult result, DownloadReport report) {
        // The attempt is counted before isRunning is checked. With retryCount 3, the third failure
        // computes willRetry as false. The retrying flag is cleared in every case.
        attemptCount++;
        boolean willRetry = !result.getStatus().isSucceed() && !jc.isCancelled() && isRunning();
        result.getStatus().setRetrying(false);
        if (report != null) {
            report.attemptCount = attemptCount;
        }
        NetLog.info("Downloader", "[notifyFinished] " + url + " succeed: " + result.getStatus().isSucceed() + ", retry: " + willRetry);
    }

    protected String buildUrl(String url) {
        String transformed = taskListener == null ? null : taskListener.transformUrl(url);
        return TextUtils.isEmpty(transformed) ? url : transformed;
    }

    protected void addHeaders(HttpRequest request) {
        // The task's headers go first, and the listener's prepareRequest then gets the chance to
        // replace them.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.setHeader(entry.getKey(), entry.getValue());
            }
        }
        if (taskListener != null) {
            taskListener.prepareRequest(url, getDomain(), request);
        }
    }

    protected void applyRequestHost(String url, String host, HttpRequest request) {
        if (!TextUtils.isEmpty(host)) {
            int port = UrlUtils.getPort(url);
            request.setHeader("Host", port > 0 ? host + ":" + port : host);
        }
    }

    protected void applyDirectHost(String url, String host, HttpRequest request) {
        if (taskListener != null) {
            taskListener.applyKeepAlive(url, host, request);
        }
    }

    protected void releaseConnection() {
        request = null;
    }

    /** Reads a 200/206 answer; true when the whole body was received. */
    protected boolean processBody(HttpResponse response, DownloadResult result, ThreadPool.TaskContext jc, int httpStatus) throws Exception {
        // recvDataTime is set in the finally block, so an attempt that throws still records how
        // long it read.
        if (taskListener != null && !taskListener.shouldAcceptResponse(result, response)) {
            result.getStatus().setErrorCode(5);
            return false;
        }
        long start = System.currentTimeMillis();
        try {
            return handleResponse(response, result, jc, httpStatus);
        } finally {
            recvDataTime = System.currentTimeMillis() - start;
        }
    }

    protected boolean handleHeaders(HttpResponse response, DownloadResult result, ThreadPool.TaskContext jc) {
        HttpEntity entity = response.getEntity();
        contentLength = entity == null ? -1 : entity.getContentLength();
        result.getContent().length = contentLength;
        if (entity != null && entity.getContentType() != null) {
            result.getContent().mimeType = entity.getContentType().getValue();
        }
        Header lastModified = response.getFirstHeader("Last-Modified");
        if (lastModified != null) {
            try {
                // A date that fails to parse is ignored, and lastModified keeps its earlier value.
                result.getContent().lastModified = org.apache.http.client.utils.DateUtils.parseDate(lastModified.getValue()).getTime();
            } catch (Exception ignored) {
            }
        }
        // A cancelled job stops here, before any file is touched.
        return !jc.isCancelled();
    }

    /**
     * Writes the body at the range it answers for (mInheritedRange for a 206) into the save path or
     * the temporary file.
     */
    protected boolean handleResponse(HttpResponse response, DownloadResult result, ThreadPool.TaskContext jc, int httpStatus) throws Exception {
        if (!handleHeaders(response, result, jc)) {
            return false;
        }
        String path = TextUtils.isEmpty(savePath) ? tempPath : savePath;
        // An unknown length of -1 passes the space check, because hasEnoughSpace accepts any size
        // of 0 or less.
        if (!hasEnoughSpace(path, contentLength)) {
            result.getStatus().setErrorCode(2);
            return false;
        }
        File file = new File(path);
        // Only a 206 resumes; a 200 writes from 0 and clears the file. If an earlier attempt wrote
        // 4000 bytes, a 206 carrying 6000 bytes gives an offset of 4000 and a total of 10000.
        long offset = httpStatus == 206 ? mInheritedRange : 0;
        if (!FileUtils.prepareFile(file, offset == 0)) {
            result.getStatus().setErrorCode(13);
            return false;
        }
        result.setPath(path);
        result.getContent().startOffset = offset;
        // The total is -1 when the length is unknown.
        long total = contentLength >= 0 ? contentLength + offset : -1;
        result.getContent().totalSize = total;
        result.getContent().size = total;
        fileSize = total;
        InputStream input = null;
        RandomAccessFile output = null;
        BufferPool.Buffer buffer = bufferPool.obtain();
        try {
            input = response.getEntity().getContent();
            output = new RandomAccessFile(file, "rw");
            // Truncates anything past the offset, such as bytes from an unconfirmed attempt,
            // before writing continues there.
            output.setLength(offset);
            output.seek(offset);
            long written = 0;
            int read;
            // A chunk read after cancellation is dropped, and the method returns false without
            // moving mInheritedRange.
            while ((read = input.read(buffer.data)) > 0) {
                if (jc.isCancelled()) {
                    return false;
                }
                output.write(buffer.data, 0, read);
                written += read;
                // currentSize is the absolute position in the file, while realSize and
                // downloadedSize count only this attempt's bytes.
                currentSize = offset + written;
                result.getContent().realSize = written;
                result.getContent().downloadedSize = written;
                updateBuffer(url, buffer.data, read);
                notifyProgress(url, total, currentSize, written);
            }
            // Reached only when the stream ends; a cancel or an exception leaves the previous
            // value in place.
            mInheritedRange = offset + written;
            // With an unknown length, any end of the stream counts as complete. Otherwise the full
            // length is required: 5000 bytes written against an expected 6000 gives false.
            return contentLength < 0 || written >= contentLength;
        } finally {
            // Both streams are closed and the buffer goes back to the pool even when the read or
            // the write throws.
            ClosableUtils.closeAll(input, output);
            bufferPool.recycle(buffer);
        }
    }

    /**
     * An empty path fails, which leads to error 2. The check passes when the size is 0 or less, or
     * when the parent folder is missing; otherwise the folder's usable space must exceed the size.
     */
    protected boolean hasEnoughSpace(String path, long size) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path).getAbsoluteFile().getParentFile();
        return size <= 0 || dir == null || !dir.exists() || dir.getUsableSpace() > size;
    }

    protected void updateBuffer(String url, byte[] data, int size) {
        if (taskListener != null) {
            taskListener.onDataReceived(urlKey, data, size);
        }
    }

    /**
     * The TaskListener gets the urlKey, the total, the absolute position and this attempt's byte
     * count. The ProgressListener gets the url, the position and the total.
     */
    protected void notifyProgress(String url, long total, long position, long downloaded) {
        if (taskListener != null) {
            taskListener.onProgress(urlKey, total, position, downloaded);
        }
        Downloader.ProgressListener listener = progressListener;
        if (listener != null) {
            listener.onBytesReceived(url, position, total);
        }
    }

    public void logInfo(String tag, String msg) {
        NetLog.info(tag, msg);
    }

    public void logError(String tag, String msg, Throwable throwable) {
        NetLog.error(tag, msg, throwable);
    }

    public String getLog() {
        return "";
    }

    public String getDetailLog() {
        return "";
    }
}
