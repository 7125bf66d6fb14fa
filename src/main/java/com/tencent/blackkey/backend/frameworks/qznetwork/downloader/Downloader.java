/*
 * Abstract base for downloaders. It holds the configuration set through its setters (proxy,
 * dispatch, preprocess and keep-alive strategies, listeners, executor, default mode, URL resolver)
 * and funnels every download overload into submitRequest. submitRequest builds a DownloadRequest
 * and passes it to the subclass's submit method. Subclasses also supply cancellation, abort,
 * file-size updates and cache clearing. Calling start or startTransfer switches on resumable
 * transfers by creating a QzoneResumeTransfer named from the process and task id. The URL resolver
 * is shared with that transfer and kept in sync whichever of the two is set first.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.downloader;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.blackkey.backend.frameworks.qznetwork.DownloaderManager;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.common.UrlUtils;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.impl.strategy.QzoneResumeTransfer;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.listener.GlobalListener;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.listener.ProgressCallback;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.ConnectionListener;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.DispatchStrategy;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.DownloadPreprocessStrategy;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.HostResolver;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.KeepAliveStrategy;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.ResumeTransfer;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.storage.StorageManager;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.storage.api.StorageService;

import java.util.UUID;
import java.util.concurrent.Executor;

import org.apache.http.HttpHost;

public abstract class Downloader {

    protected Context context = null;

    protected HttpHost proxyHost;

    protected StorageService moduleHandler;

    protected DispatchStrategy primaryStrategy;

    protected DispatchStrategy secondaryStrategy;

    protected ConnectionListener connectionListener;

    /**
     * Despite its name, this holds the HostResolver given to setHostResolver.
     */
    protected HostResolver transferStrategy;
    protected UrlPathResolver urlResolver;
    protected String taskId;

    protected DownloadPreprocessStrategy preprocessStrategy;

    protected KeepAliveStrategy keepAliveStrategy;

    protected com.tencent.blackkey.backend.frameworks.qznetwork.downloader.listener.ReportListener reportListener;
    protected GlobalListener listener;
    protected ProgressCallback legacyProgressListener;
    protected ProgressListener downloadProgressListener;
    protected ProgressCallback progressListener;

    /**
     * Wraps the executor passed to setExecutor; it is null when none has been set or when null was
     * passed.
     */
    protected com.tencent.qqmusic.module.common.thread.ExecutorWrapper threadExecutor;

    protected ResumeTransfer resumeTransfer;
    /**
     * The mode used by the download overloads that do not take one explicitly.
     */
    protected DownloadMode mode = DownloadMode.FastMode;

    /**
     * The id becomes taskId, which later forms part of the resume transfer's name; moduleHandler
     * is obtained from StorageManager for this context.
     */
    public Downloader(Context context, String id) {
        this.context = context;
        taskId = id;
        moduleHandler = StorageManager.get(context);
    }

    public HttpHost getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(HttpHost proxyHost) {
        this.proxyHost = proxyHost;
    }

    public void setExecutor(Executor executor) {
        if (executor == null) {
            threadExecutor = null;
            return;
        }
        threadExecutor = new com.tencent.qqmusic.module.common.thread.ExecutorWrapper(executor);
    }

    public void setDownloadMode(DownloadMode mode) {
        this.mode = mode;
    }

    /**
     * @param url            下载地址
     * @param path           下载完成后的文件路径
     * @param listener       下载回调
     */
    public final boolean download(String url, String path, DownloadListenerAdapter listener) {
        // Same as the four-argument form with storageEnabled set to true.
        return download(url, path, true, listener);
    }
    /**
     * An empty or null path returns false before any request is built; otherwise the downloader's
     * current mode is used.
     */
    public final boolean download(String url, String path, boolean storageEnabled, DownloadListenerAdapter listener) {
        if (TextUtils.isEmpty(path)) return false;
        return download(url, path, storageEnabled, listener, mode);
    }
    /**
     * Wraps the single path in a one-element array.
     */
    public final boolean download(String url, String path, boolean storageEnabled, DownloadListenerAdapter listener, DownloadMode mode) {
        if (TextUtils.isEmpty(path)) return false;
        return download(url, new String[]{path}, storageEnabled, listener, mode);
    }
    /**
     * Like the other overloads, this always submits with isResume false; only submitRequest lets a
     * caller ask for a resumable request.
     */
    public final boolean download(String url, String[] paths, boolean storageEnabled, DownloadListenerAdapter listener) {
        return submitRequest(url, paths, false, storageEnabled, listener, mode);
    }

    public final boolean download(String url, String[] paths, boolean storageEnabled, DownloadListenerAdapter listener, DownloadMode mode){
        return submitRequest(url, paths, false, storageEnabled, listener, mode);
    }

    /**
     * The URL is validated before the request is built, and the DownloadRequest constructor
     * asserts it again after possibly adding a scheme. The mode assignment replaces the
     * constructor's FastMode default. An invalid URL or null paths returns false without calling
     * submit; otherwise the result of submit is returned.
     */
    public final boolean submitRequest(String url, String[] paths, boolean isResume, boolean storageEnabled, DownloadListenerAdapter listener, DownloadMode mode) {
        boolean validUrl = UrlUtils.isValidUrl(url);
        if (validUrl && paths != null) {
            DownloadRequest request = new DownloadRequest(url, paths, isResume, listener);
            request.mode = mode;
            return submit(request, storageEnabled);
        }
        return false;
    }

    public abstract boolean submit(DownloadRequest request, boolean storageEnabled);

    public String resolveUrl(String url) {
        String resolvedUrl = urlResolver == null ? url : urlResolver.resolve(url);
        return TextUtils.isEmpty(resolvedUrl) ? url : resolvedUrl;
    }

    /**
     * resolveUrl only returns an empty value when the input is null or empty, so only that case
     * takes the random UUID. Otherwise the int hash is widened and added to the current
     * millisecond time; for example, a hash of 100 at time 1000 gives "1100".
     */
    protected String generateTaskId(String url) {
        String _url = resolveUrl(url);
        return TextUtils.isEmpty(_url) ? UUID.randomUUID().toString() : String.valueOf(_url.hashCode() + System.currentTimeMillis());
    }


    /**
     * 设置首选分发策略
     */
    public void setPrimaryStrategy(DispatchStrategy strategy) {
        primaryStrategy = strategy;
    }

    /**
     * 设置备份分发策略
     */
    public void setSecondaryStrategy(DispatchStrategy strategy) {
        this.secondaryStrategy = strategy;
    }

    /**
     * 设置连接监听器
     */
    public void setConnectionListener(ConnectionListener connectionListener) {
        // Also registers the listener with the shared DownloaderManager for this context, so the
        // setting reaches the manager as well as this downloader.
        this.connectionListener = connectionListener;
        DownloaderManager.getInstance(context).setConnectionListener(this.connectionListener);
    }

    public DownloadPreprocessStrategy getPreprocessStrategy() {
        return preprocessStrategy;
    }

    /**
     * 设置预处理策略
     * @param preprocessStrategy
     */
    public void setPreprocessStrategy(DownloadPreprocessStrategy preprocessStrategy) {
        this.preprocessStrategy = preprocessStrategy;
    }

    public KeepAliveStrategy getKeepAliveStrategy() {
        return keepAliveStrategy;
    }

    /**
     * 设置keepalive策略
     * @param keepAliveStrategy
     */
    public void setKeepAliveStrategy(KeepAliveStrategy keepAliveStrategy) {
        this.keepAliveStrategy = keepAliveStrategy;
    }

    /**
     * 使能断点续传
     */
    public void start() {
        // Equivalent to startTransfer(false, null, false).
        start(false);
    }

    public void start(boolean isListSensitive) {
        startTransfer(isListSensitive, null, false);
    }

    /**
     * Each call builds a new transfer and replaces the previous one. URLs and forceRefresh are
     * passed on only when a non-empty URL array is given; the current urlResolver is copied in at
     * creation.
     */
    public void startTransfer(boolean isListSensitive, String[] urls, boolean forceRefresh) {
        QzoneResumeTransfer transfer = new QzoneResumeTransfer(context, "tmp_" + UrlUtils.getProcessName(context) + "_" + taskId, moduleHandler, true);
        transfer.listSensitive = isListSensitive;
        transfer.setUrlResolver(urlResolver);
        if (urls != null && urls.length > 0)
            transfer.setUrls(urls, forceRefresh);
        resumeTransfer = transfer;
    }

    /**
     * Because the resolver is also pushed into an existing transfer, it does not matter whether
     * this is called before or after start.
     */
    public void setUrlResolver(UrlPathResolver resolver) {
        this.urlResolver = resolver;
        if (resumeTransfer != null)
            resumeTransfer.setUrlResolver(urlResolver);
    }

    public void setListener(GlobalListener listener) {
        this.listener = listener;
    }

    @Deprecated
    public void setLegacyProgressListener(ProgressCallback listener) {
        legacyProgressListener = listener;
    }

    /**
     * Stored separately from the deprecated legacy listener; both fields can be set at the same
     * time.
     */
    public void setProgressListener(ProgressCallback listener) {
        progressListener = listener;
    }

    public void setReportListener(com.tencent.blackkey.backend.frameworks.qznetwork.downloader.listener.ReportListener listener) {
        reportListener = listener;
    }

    public void setDownloadProgressListener(ProgressListener listener) {
        downloadProgressListener = listener;
    }

    public void setHostResolver(HostResolver transferStrategy) {
        this.transferStrategy = transferStrategy;
    }

    /**
     * 通知下载器更新文件大小
     */
    public abstract void updateFileSize(String url, long fileSize);

    /**
     * 取消某个下载任务：请求不再回调，已经开始的下载继续进行。
     */
    public abstract void cancel(String url, String domain, DownloadListenerAdapter listener);

    public abstract void cancelSilently(String url, DownloadListenerAdapter listener);

    public abstract void cancelRequests(String url, String domain);

    /**
     * 中止某个下载任务，正在进行的下载也停止。
     */
    public abstract void abort(String url, String domain, DownloadListenerAdapter listener);

    /**
     * 取消所有下载任务。
     */
    public abstract void cancelAll();

    public abstract void clearCache();

    public enum DownloadMode {
        FastMode,
        StrictMode,
        StreamMode
    }

    public interface DownloadListener {
        /**
         * 下载成功后回调
         */
        void onSuccess(String url, DownloadResult result);

        /**
         * 下载失败后回调
         * @param result
         */
        void onFailure(String url, DownloadResult result);

        /**
         * 下载进度回调
         * @param totalSize
         * @param totalRead
         * @param blockRead
         */
        void onProgress(String taskUrl, long totalSize, long totalRead, long blockRead);
    }

    /**
     * onDownloadCanceled and onData are optional no-ops. Subclasses must still implement onSuccess,
     * onFailure and onProgress.
     */
    public static abstract class DownloadListenerAdapter implements DownloadListener {

        /**
         * Default no-op callbacks, so subclasses override only what they need.
         */
        public void onDownloadCanceled(String url) {
        }

        public void onData(String url, byte[] data, int length) {
        }
    }

    public interface ProgressListener {

        void onBytesReceived(String requestUrl, long bytes, long totalBytes);

        void onSpeedUpdate(String requestUrl, long kbPerSecond, long elapseTime);
    }

}
