/*
 * Queues download requests under a key (the referer, or the resolved URL), runs one task per key
 * on shared named thread pools, and hands that task's single result to every request filed under
 * the key. submit stores the request in pendingRequests and starts a task only when no live
 * request already exists for the key and the URL is not executing. The future's listener keeps
 * executingTasks up to date by URL. When the future finishes, the listener takes all requests for
 * the key, copies the downloaded file to their destinations or output streams, notifies them and
 * can cache the file. The cancel, abort and cancelAll paths mark or drop requests and cancel
 * futures. Each shared map or list has its own lock, and keyLocks gives out one monitor per URL
 * for begin and finish bookkeeping.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.downloader.impl;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.DownloadRequest;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.DownloadResult;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.Downloader;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.common.UrlUtils;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.DownloadPreprocessStrategy;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.KeepAliveStrategy;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.ResumeTransfer;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.ConnectionReuseStrategy;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.handler.ReportStrategy;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.handler.ResponseFilter;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.log.NetLog;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.cache.disk.DiskCache;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.cache.DiskCacheFactory;
import com.tencent.blackkey.backend.frameworks.qznetwork.utils.FileUtils;
import com.tencent.qqmusic.module.common.collection.MultiHashMap;
import com.tencent.blackkey.backend.frameworks.qznetwork.utils.NetworkUtils;
import com.tencent.blackkey.backend.frameworks.qznetwork.utils.Preconditions;
import com.tencent.blackkey.backend.frameworks.qznetwork.utils.http.HttpClientFactory;
import com.tencent.qqmusic.module.common.thread.Future;
import com.tencent.qqmusic.module.common.thread.FutureListener;
import com.tencent.qqmusic.module.common.thread.ThreadPool;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;

/**
 * Acts as the task listener for every task it builds, because submit passes this to task.setup, so
 * progress, data, keep-alive, proxy and response-filter callbacks from tasks land in this class.
 */
public class DownloaderImpl extends Downloader implements DownloadTask.TaskListener
{
    /**
     * Built lazily by getHttpClient under this instance's monitor, then shared by every task this
     * downloader creates.
     */
    private HttpClient httpClient;

    /**
     * Requests keyed by url key, and one key can hold several requests that all get the same
     * task's result. Guarded by synchronizing on the map itself, and cancelled requests stay in it
     * until the key is taken or cleared.
     */
    private final MultiHashMap<String, DownloadRequest> pendingRequests = new MultiHashMap<>();
    /**
     * One future per url key, added by executeTask after the pool submit and removed by cancel,
     * abort, onFutureDone or cancelAllTasks. Guarded by synchronizing on the map.
     */
    private final HashMap<String, Future<DownloadResult>> futures = new HashMap<>();

    private static final String logTag = "Downloader";

    public static final long defaultTimeout = 120L;
    private static final int retryCount = 2;
    private static final int maxPerRoute = 2;
    /**
     * Fifteen connections per DownloadPool constant, so three constants would give 45 connections.
     */
    public static final int maxConnections = DownloadPreprocessStrategy.DownloadPool.size() * 3 * 5;

    public static final TimeUnit timeUnit = TimeUnit.SECONDS;

    /**
     * Both keep-alive fallbacks are DISABLE, so applyKeepAlive turns keep-alive off whenever no
     * strategy decides otherwise.
     */
    private static final KeepAliveStrategy.KeepAlive defaultKeepAlive = KeepAliveStrategy.KeepAlive.DISABLE;
    private static final KeepAliveStrategy.KeepAlive alternateKeepAlive = KeepAliveStrategy.KeepAlive.DISABLE;

    private static final DownloadPreprocessStrategy.DownloadPool defaultPool = DownloadPreprocessStrategy.DownloadPool.COMMON;

    /**
     * Static, so every DownloaderImpl shares the same pools, and each pool created by the group
     * runs 2 threads.
     */
    private static final PoolGroup downloadPoolGroup = new PoolGroup("download", 2);
    /**
     * Counts futures that have begun but not yet finished across all instances. Changed only under
     * the DownloaderImpl.class lock and read without it by getRunningCount.
     */
    private static volatile int runningCount = 0;

    /**
     * While true, executeTask drops new tasks without running them. submit still stores the
     * request and returns true, and that request stays in pendingRequests.
     */
    private boolean paused = false;

    /**
     * Keyed by the raw URL, not the url key. Holds weak references to tasks whose futures have
     * begun and not yet finished, and empty lists are removed so a present key means at least one
     * entry.
     */
    private Map<String, List<WeakReference<DownloadTask>>> executingTasks =
            new HashMap<String, List<WeakReference<DownloadTask>>>();
    private final Object executingLock = new Object();

    /**
     * Gives one monitor object per URL so that a task's begin and done bookkeeping for the same
     * URL do not interleave.
     */
    private KeyLockPool keyLocks = new KeyLockPool();
    /**
     * Weak references to tasks from executeTask until onFutureDone, guarded by synchronizing on
     * the list itself.
     */
    private ArrayList<WeakReference<DownloadTask>> enqueuedTasks = new ArrayList<>();

    private final DiskCache cache;
    private final PoolGroup poolGroup = downloadPoolGroup;

    public DownloaderImpl(Context context, String ua)
    {
        super(context, ua);
        // The disk cache lives under the name "download_cache" and backs cacheResult,
        // getCachedPath, removeCache and clearCache.
        this.cache = DiskCacheFactory.create(
                this.context,
                "download_cache",
                100,
                50,
                false);
    }

    /**
     * True only when at least one task for this exact URL has begun and not finished. An empty or
     * null URL gives false without taking the lock.
     */
    private boolean isDownloading(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return false;
        }
        synchronized (executingLock)
        {
            List<WeakReference<DownloadTask>> tasks = executingTasks.get(url);
            return tasks != null && tasks.size() > 0;
        }
    }

    @Override
    public boolean submit(@NonNull DownloadRequest request, boolean isHighPriority)
    {
        String url = request.getUrl();
        // An empty destination array passes this check. Such requests fall through to the
        // outputStream branch in onFutureDone.
        if (!UrlUtils.isValid(url) || request.getDstPaths() == null)
        {
            return false;
        }

        // The referer, when present, replaces the resolved URL as the grouping key. cancel and
        // abort must pass the same value as their domain argument to reach this group.
        String urlKey = TextUtils.isEmpty(request.referer) ?
                resolveUrl(url) : request.referer;
        NetLog.info(logTag, "download :" + url + " priority:" + isHighPriority + " listener:" + request.getListener());
        // addRequest always stores the request but returns true only when the key had no
        // uncancelled request. A second submit for a busy key only joins the group and waits for
        // the running task's result.
        if (addRequest(url, urlKey, request) && !isDownloading(url))
        {
            if (request.rangeStart > 0)
            {
                // Added only for a positive rangeStart. For example, rangeStart 1024 sends "Range:
                // bytes=1024-".
                request.addHeader("Range", "bytes=" + request.rangeStart + "-");
            }
            // A local copy, so stream mode can turn off resume support for this one task without
            // touching the shared field.
            ResumeTransfer pResumeTransfer = resumeTransfer;
            DownloadTask task = null;
            if (request.mode == DownloadMode.StrictMode)
            {
                task = new StrictDownloadTask(context, getHttpClient(), url, urlKey, isHighPriority);
                // Strict-mode tasks get 12 retries.
                task.setRetryCount(12);
            }
            else if (request.mode == DownloadMode.StreamMode)
            {
                RangeDownloader rangeDownloader = new RangeDownloader(context, getHttpClient(), url, urlKey, isHighPriority);
                rangeDownloader.setProxyHost(request.proxyHost);
                rangeDownloader.targetSize = request.timeout;
                rangeDownloader.setPriority(request.priority);
                task = rangeDownloader;
                // Stream-mode tasks get no resume transfer.
                pResumeTransfer = null;
            }
            else
            {
                task = new FastDownloadTask(context, getHttpClient(), url, urlKey, isHighPriority);
                task.setPriority(request.priority);
            }
            task.setTransferStrategy(transferStrategy);
            task.setRequest(request);
            task.setSavePath(request.getSavePath());
            task.setOptions(request.getOptions());
            // Wires this downloader and the inherited strategies and listeners into the task. This
            // must happen before executeTask, because the pool may start the task at once.
            task.setup(
                    this,
                    primaryStrategy,
                    secondaryStrategy,
                    connectionListener,
                    pResumeTransfer,
                    legacyProgressListener,
                    progressListener,
                    downloadProgressListener,
                    moduleHandler);
            executeTask(task);
            NetLog.info(logTag, "enqueue task");
        }
        else
        {
            // The request stays in pendingRequests and is served by the task already registered
            // for this key.
            NetLog.error(logTag, "[download] skip task: " + urlKey);
        }

        // Returns true for any valid request, whether it started a task or joined an existing one.
        return true;
    }


    /**
     * Affects only later executeTask calls. Futures already submitted keep running.
     */
    public void pause()
    {
        paused = true;
    }

    /**
     * Clears the flag only. Tasks dropped while paused are not resubmitted.
     */
    public void resume()
    {
        paused = false;
    }

    @Override
    public void cancel(String url, String domain, DownloadListenerAdapter listener)
    {
        if (!UrlUtils.isValid(url))
        {
            return;
        }

        NetLog.info(logTag, "download cancel url:" + url + " listener:" + listener);
        // domain plays the same role as the referer in submit. It must match the key used at
        // submit time.
        String urlKey = (TextUtils.isEmpty(domain)) ? resolveUrl(url) : domain;

        // A probe built only to be matched against pending requests through
        // DownloadRequest.equals. Its listener is the one that later receives onDownloadCanceled.
        DownloadRequest DownloadRequest = new DownloadRequest(url,
                new String[]{}, false,
                listener);
        ArrayList<DownloadRequest> requests = new ArrayList<DownloadRequest>();
        // Other live requests still need the task, so only this caller is notified and the future
        // is left in place.
        if (!cancelRequest(urlKey, DownloadRequest, requests))
        {
            notifyCancelled(requests);
            return;
        }

        Future jc;
        synchronized (futures)
        {
            jc = futures.remove(urlKey);
            NetLog.info(logTag, "[cancel] remove urlKey = [" + urlKey + "]. jc = [" + jc + "].");
        }

        // 已经开始下载了
        boolean downloading = isDownloading(url);
        NetLog.info(logTag, "[cancel]  downloading = [" + downloading + "]. jc = [" + jc + "].");
        if (jc != null && !downloading)
        {
            jc.cancel();
        }
        notifyCancelled(requests);
    }

    @Override
    public void cancelSilently(String url, DownloadListenerAdapter listener)
    {
        if (!UrlUtils.isValid(url))
        {
            return;
        }

        NetLog.info(logTag, "download cancel url:" + url + " listener:" + listener);
        // Always keys by the resolved URL, so requests that were grouped by a referer are not
        // found here.
        String urlKey = resolveUrl(url);

        DownloadRequest DownloadRequest = new DownloadRequest(url,
                new String[]{},
                false,
                listener);
        ArrayList<DownloadRequest> requests = new ArrayList<DownloadRequest>();
        if (!cancelRequest(urlKey, DownloadRequest, requests))
        {
            notifyCancelled(requests);
            return;
        }

        Future jc;
        synchronized (futures)
        {
            jc = futures.remove(urlKey);
            NetLog.info(logTag, "[cancelSlience] remove urlKey = [" + urlKey + "]. jc = [" + jc + "].");
        }

        // Unlike cancel, this cancels the future even when the URL is already executing, though it
        // still notifies the probe's listener.
        if (jc != null)
        {
            jc.cancel();
        }
        notifyCancelled(requests);
    }

    /**
     * Marks every pending request under the key with exactly this URL as cancelled, with no
     * listener callbacks. It then drops the key's future whether or not other requests remain.
     */
    @Override
    public void cancelRequests(String url, String domain) {
        if (!UrlUtils.isValid(url))
        {
            return;
        }

        String urlKey = domain;
        if (TextUtils.isEmpty(domain))
        {
            urlKey = resolveUrl(url);
        }

        synchronized (pendingRequests) {
            Collection<DownloadRequest> requests = pendingRequests.get(urlKey);
            if (requests != null) {
                for (DownloadRequest request : requests) {
                    if (request.getUrl().equals(url)) {
                        request.cancel();
                    }
                }
            }
        }

        Future jc;
        synchronized (futures)
        {
            jc = futures.remove(urlKey);
            NetLog.info(logTag, "[cancel] remove urlKey = [" + urlKey + "]. jc = [" + jc + "]. jc = [" + jc + "].");
        }

        // 已经开始下载了
        if (jc != null && !isDownloading(url))
        {
            jc.cancel();
        }
    }

    @Override
    public void abort(String url, String domain, DownloadListenerAdapter listener)
    {
        // Aborts running tasks first and removes their executingTasks entry. That makes
        // isDownloading false, and it means onFutureDone later finds no entry to remove.
        abortExecuting(url);

        String urlKey = domain;
        if (TextUtils.isEmpty(domain))
        {
            urlKey = resolveUrl(url);
        }

        ArrayList<DownloadRequest> listeners = new ArrayList<DownloadRequest>();
        // Removes every request under the key, copying them into listeners so notifyCancelled can
        // run after the lock is released.
        takeRequests(urlKey, true, listeners);

        Future jc;
        synchronized (futures)
        {
            jc = futures.remove(urlKey);
            NetLog.info(logTag, "[abort] remove jc = [" + jc + "]. mFutures.size() = [" + futures.size() + "].");
        }


        if (jc != null)
        {
            jc.cancel();
        }
        // Requests that were already marked cancelled get no callback, because notifyCancelled
        // skips them.
        notifyCancelled(listeners);
    }

    @Override
    public void updateFileSize(String url, long size)
    {
        if (!UrlUtils.isValid(url))
        {
            return;
        }

        synchronized (executingLock)
        {
            if (executingTasks.containsKey(url))
            {
                List<WeakReference<DownloadTask>> tasks =
                        executingTasks.get(url);
                if (tasks != null)
                {
                    for (WeakReference<DownloadTask> w : tasks)
                    {
                        DownloadTask task = w.get();
                        if (task instanceof FastDownloadTask && url.equals(
                                task.getUrl()))
                        {
                            ((FastDownloadTask) task).setTargetSize(size);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true for any valid URL, even when nothing was executing for it.
     */
    private boolean abortExecuting(String url)
    {
        if (!UrlUtils.isValid(url))
        {
            return false;
        }
        synchronized (executingLock)
        {
            if (executingTasks.containsKey(url))
            {
                List<WeakReference<DownloadTask>> tasks =
                        executingTasks.get(url);
                // The entry is removed before the tasks are aborted, so each task's own
                // onFutureDone sees no list and skips that removal.
                executingTasks.remove(url);
                if (tasks != null)
                {
                    for (WeakReference<DownloadTask> w : tasks)
                    {
                        DownloadTask task = w.get();
                        if (task != null && url.equals(task.getUrl()))
                        {
                            task.abort();
                        }
                    }
                }
            }
            return true;
        }
    }

    private ThreadPool resolvePool(String url, String domain)
    {
        Preconditions.check(url != null);
        // A configured threadExecutor overrides pool selection for every URL.
        if (threadExecutor != null)
        {
            return threadExecutor;
        }

        DownloadPreprocessStrategy.DownloadPool pool = null;
        if (preprocessStrategy != null)
        {
            pool = preprocessStrategy.selectPool(url, domain);
        }
        if (pool == null)
        {
            pool = defaultPool;
        }
        // The pool is named "download-" followed by the selected pool's getName(). The same pool
        // name always maps to the same ThreadPool.
        return this.poolGroup.getPool(pool.getName());
    }

    /**
     * Works only when the HTTP client is an AbstractHttpClient, and it builds the client on first
     * use. A null cookie returns false.
     */
    public boolean addCookie(Cookie cookie)
    {
        boolean added = false;
        HttpClient client = getHttpClient();
        if (cookie != null &&
                client instanceof AbstractHttpClient)
        {
            ((AbstractHttpClient) client).getCookieStore().addCookie(cookie);
            added = true;
        }
        return added;
    }

    /**
     * The first call builds the client with the class constants. Later calls return the same
     * instance, and the lock keeps concurrent first calls from building two.
     */
    private HttpClient getHttpClient()
    {
        synchronized (this)
        {
            if (httpClient != null)
            {
                return httpClient;
            }

            final HttpClientFactory.Config config = new HttpClientFactory.Config();
            config.enabled = true;
            config.maxConnections = maxConnections;
            config.maxPerRoute = maxPerRoute;
            config.timeout = defaultTimeout;
            config.timeUnit = timeUnit;
            this.httpClient = HttpClientFactory.create(config);
            applyReuseStrategy(this.httpClient);
            return this.httpClient;
        }
    }

    private static void applyReuseStrategy(HttpClient client)
    {
        if (client == null)
        {
            return;
        }

        // Only AbstractHttpClient exposes a reuse strategy, so other client types keep their
        // default.
        if (client instanceof AbstractHttpClient)
        {
            ((AbstractHttpClient) client).setReuseStrategy(new ConnectionReuseStrategy());
        }
    }

    private void recordTask(DownloadTask task)
    {
        try
        {
            if (task != null)
            {
                synchronized (enqueuedTasks)
                {
                    enqueuedTasks.add(new WeakReference<DownloadTask>(task));
                    NetLog.info(logTag, "recordDownloadTask mEnqueueDownloadTaskList.size = " + enqueuedTasks.size() + ",task = " + task.getUrl() + ",this = " + this);
                }
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Matches by the referenced task's equals and removes only the first match. Cleared references
     * remain in the list.
     */
    private void removeTask(DownloadTask task)
    {
        try {
            if (task != null)
            {
                synchronized (enqueuedTasks)
                {
                    WeakReference<DownloadTask> weakTask = null;
                    for (WeakReference<DownloadTask> w : enqueuedTasks)
                    {
                        if ((w != null) && task.equals(w.get()))
                        {
                            weakTask = w;
                            break;
                        }
                    }
                    if (weakTask != null)
                    {
                        enqueuedTasks.remove(weakTask);
                        NetLog.info(logTag, "removeDownloadTask mEnqueueDownloadTaskList.size = " + enqueuedTasks.size() + ",task = " + task.getUrl() + ",this = " + this);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares queued task references with the number of URLs that have executing tasks. For
     * example, 3 queued tasks against 2 executing URLs gives true.
     */
    public boolean hasPendingTasks()
    {
        return (enqueuedTasks.size() > executingTasks.size());
    }

    /**
     * Builds a text report of this instance, the queued-task count, the executing-URL count, and
     * the URL and domain of each live task. Cleared references are skipped.
     */
    public String dump()
    {
        StringBuilder sb = new StringBuilder(500);

        sb.append("this = ").append(this).append("\n");

        int enqueueCount = enqueuedTasks.size();
        sb.append("下载排队个数 = ").append(enqueueCount).append("\n");
        int num = executingTasks.size();
        sb.append("正在下载个数 = ").append(num).append("\n");

        // Each section catches Throwable, so a failure in one section still returns whatever text
        // was built so far.
        try
        {
            sb.append("mEnqueueDownloadTaskList:  size=").append(enqueuedTasks.size()).append("\n");
            for (int i = 0; i < enqueuedTasks.size(); i++)
            {
                WeakReference<DownloadTask> dtw = enqueuedTasks.get(i);
                if (dtw != null)
                {
                    DownloadTask dt = dtw.get();
                    if (dt != null)
                    {
                        String url = dt.getUrl();
                        String domain = dt.getDomain();
                        sb.append("i = ").append(i).append(",").append("url = ").append(url).append(",mDomain = ").append(domain).append("\n");
                    }
                }

            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        try
        {
            sb.append("mExecutingTaskList: size=").append(executingTasks.size()).append("\n");
            Iterator<Map.Entry<String, List<WeakReference<DownloadTask>>>> its = executingTasks.entrySet().iterator();
            if (its != null)
            {
                while (its.hasNext())
                {
                    Map.Entry<String, List<WeakReference<DownloadTask>>> entry = its.next();
                    if (entry != null)
                    {
                        sb.append("url = ").append(entry.getKey()).append(",");
                        sb.append("download tasks : ");
                        if (entry.getValue() != null)
                        {
                            for (WeakReference<DownloadTask> dtw : entry.getValue())
                            {
                                if (dtw != null)
                                {
                                    DownloadTask dt = dtw.get();
                                    if (dt != null)
                                    {
                                        String url = dt.getUrl();
                                        String domain = dt.getDomain();
                                        sb.append(",").append("url = ").append(url).append(",mDomain = ").append(domain).append("\n");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private void executeTask(final DownloadTask task)
    {
        if (task == null)
        {
            return;
        }

        // A paused downloader drops the task before recording it, so no future is stored for its
        // key.
        if (paused)
        {
            return;
        }

        // Recorded before submission so dump and hasPendingTasks count the task while it waits in
        // the pool.
        recordTask(task);

        final ThreadPool taskPool = resolvePool(task.getUrl(), task.getDomain());
        task.markEnqueued();
        // The task's priority orders it within the pool. The listener below runs when the task
        // starts and when it finishes.
        Future<DownloadResult> future = taskPool.submit(task, task.getPriority(), new FutureListener<DownloadResult>() {

            @Override
            public void onFutureBegin(Future<DownloadResult> result) {
                // Class-level lock, because runningCount is static and shared by every instance.
                synchronized (DownloaderImpl.class) {
                    runningCount++;
                }

                // Uses the per-URL monitor so this registration cannot interleave with a finishing
                // task's bookkeeping for the same URL.
                synchronized (keyLocks.acquire(task.getUrl())) {
                    synchronized (executingLock) {
                        WeakReference<DownloadTask> weakTask = new WeakReference<DownloadTask>(task);
                        List<WeakReference<DownloadTask>> tasks = executingTasks.get(task.getUrl());
                        if (tasks != null) {
                            // No duplicated task.
                            boolean addTask = true;
                            // Identity check, so the same task object is listed at most once under
                            // its URL even if it begins again.
                            for (WeakReference<DownloadTask> w : tasks) {
                                if (w != null) {
                                    DownloadTask t = w.get();
                                    if (t == task) {
                                        addTask = false;
                                        break;
                                    }
                                }
                            }
                            if (addTask) {
                                tasks.add(weakTask);
                            }
                        } else {
                            tasks = new ArrayList<WeakReference<DownloadTask>>();
                            tasks.add(weakTask);
                            executingTasks.put(task.getUrl(), tasks);
                        }
                    }
                }
            }

            @Override
            public void onFutureDone(Future<DownloadResult> result) {
                NetLog.debug(logTag, "download onFutureDone " + task.getUrl());

                synchronized (DownloaderImpl.class) {
                    runningCount--;
                }
                // Futures were stored under the url key, so they are removed by that key here, not
                // by the URL.
                String urlKey = task.getUrlKey();
                Future<DownloadResult> jc1 = null;
                synchronized (futures) {
                    jc1 = futures.remove(urlKey);
                    NetLog.info(logTag, "[onFutureDone] remove urlKey = [" + urlKey + "]. jc = [" + result + "]. jc = [" + jc1 + "].");
                }

                // 从排队列表移除<DownloadTask>
                removeTask(task);

                Collection<DownloadRequest> requests;
                DownloadResult downResult = result.getResult();
                Collection<String> finishedPaths;

                // Serializes with onFutureBegin for the same URL. The per-URL lock is released in
                // the innermost finally, after file cleanup.
                synchronized (keyLocks.acquire(task.getUrl())) {
                    try {
                        // Remove the task.
                        synchronized (executingLock) {
                            if (executingTasks.containsKey(task.getUrl())) {
                                List<WeakReference<DownloadTask>> tasks = executingTasks.get(task.getUrl());

                                if (tasks != null) {
                                    WeakReference<DownloadTask> weakTask = null;
                                    for (WeakReference<DownloadTask> w : tasks) {
                                        if ((w != null) && (w.get() == task)) {
                                            weakTask = w;
                                            break;
                                        }
                                    }
                                    if (weakTask != null) {
                                        tasks.remove(weakTask);
                                        if (tasks.size() <= 0) {
                                            executingTasks.remove(task.getUrl());
                                        }
                                    }
                                }
                            }
                        }

                        // A retrying result returns before the requests are taken, so they stay
                        // pending for the retry. The finally block still runs cleanup.
                        if (downResult != null && downResult.getStatus().isRetrying()) {
                            NetLog.info(logTag, "download result: " + task.getUrl() + " isRetrying");
                            return;
                        }

                        // Check if the task is cancelled.
                        if (result.isCancelled()) {
                            // No callback for cancelled tasks.
                            NetLog.info(logTag, "[onFutureDone] cancelled");
                            // Returns before takeRequests, so the key's requests are left in
                            // pendingRequests and get no callback.
                            return;
                        }

                        // Take all requests for the task.
                        requests = takeRequests(urlKey, true, null);
                        // Shared by all requests of this result. If two requests name the same
                        // destination path, the second one is skipped once the first copy
                        // succeeds.
                        finishedPaths = new ArrayList<String>();
                        boolean isCacheable = false;
                        // On this branch downResult is non-null, so the copy code below can read
                        // its path and content without null checks.
                        if (downResult != null && downResult.getStatus().isSucceed()) {
                            if (requests != null) {
                                for (DownloadRequest request : requests) {
                                    if (request == null) {
                                        continue;
                                    }

                                    if (request.needCache()) {
                                        isCacheable = true;
                                    }

                                    String[] dstPaths = request.getDstPaths();

                                    NetLog.info(logTag, "[onFutureDone] request.getSavePath() = " + request.getSavePath() + "dstPaths = " + dstPaths + ", request.outputStream = " + request.outputStream);
                                    if ((dstPaths != null) && (dstPaths.length > 0)) {
                                        boolean isFinished = false;
                                        for (String dstPath : dstPaths) {
                                            // If any of this request's paths was already written
                                            // for an earlier request, the whole request is
                                            // skipped.
                                            if (finishedPaths.contains(dstPath)) {
                                                isFinished = true;
                                                break;
                                            }
                                        }

                                        if (isFinished) {
                                            continue;
                                        }

                                        for (String dstPath : dstPaths) {
                                            if (TextUtils.isEmpty(dstPath)) {
                                                continue;
                                            }
                                            // When the report strategy handles this result path
                                            // and tag, the copy is skipped for this destination.
                                            if (!isCacheable(downResult, request)) {
                                                if ((downResult.getPath() != null) && !finishedPaths.contains(dstPath)) {
                                                    try {
                                                        File src = new File(downResult.getPath());
                                                        File dst = new File(dstPath);
                                                        boolean res = FileUtils.copy(src, dst);
                                                        // for debugging.
                                                        long srcLen = src.length();
                                                        long dstLen = dst.length();
                                                        NetLog.info(logTag, "download copy from " + downResult.getPath() + " to:" + dstPath + " " + task.getUrl() + " result:" + res + " src-length:" + srcLen + " dst-length:" + dstLen);
                                                        if (res) {
                                                            // A positive lastModified from the content is
                                                            // carried over to the copy, and zero or negative
                                                            // leaves the copy's timestamp as written.
                                                            final long timestamp = downResult.getContent().lastModified;
                                                            if (timestamp > 0) {
                                                                dst.setLastModified(timestamp);
                                                            }
                                                            finishedPaths.add(dstPath);
                                                            // One successful copy per request is enough.
                                                            break;
                                                        }
                                                    } catch (Throwable e) {
                                                        // A failed copy is logged and the loop moves on to
                                                        // the request's next destination path.
                                                        NetLog.info(logTag, "download ------- copy exception!!! " + task.getUrl(), e);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // write stream mode
                                        if (request.outputStream != null) {
                                            NetLog.info(logTag, "[onFutureDone] copty to outputStream");
                                            // Requests with no destination paths get the file
                                            // streamed into their outputStream, when they have
                                            // one.
                                            FileUtils.copy(downResult.getPath(), request.outputStream);
                                        } else {
                                            NetLog.info(logTag, "[onFutureDone] do nothing");
                                        }
                                    }
                                }
                            }

                            // Listeners are notified before caching, and cancelled requests are
                            // skipped by notifyFinished.
                            notifyFinished(requests, downResult);
                            if (isCacheable) {
                                // At least one request asked for the result to be cached.
                                cacheResult(task.getUrl(), downResult);
                            }
                        } else {
                            // When the device reports no network connection, the result's error
                            // code is overwritten before listeners see it. A null result skips
                            // this and is passed through as null.
                            if (downResult != null && !NetworkUtils.isConnected(context)) {
                                downResult.getStatus().setErrorCode(6);
                            }
                            notifyFailed(requests, downResult);
                        }
                    } finally {
                        try {
                            // The downloaded file may be deleted only when the task had no
                            // explicit save path.
                            boolean canDelete = TextUtils.isEmpty(task.getSavePath());

                            if (downResult != null) {

                                // 处理断点续传
                                if (resumeTransfer != null) {
                                    resumeTransfer.onDownloadResult(downResult.getUrl(), downResult.getStatus().isSucceed());
                                }

                                NetLog.info(logTag, "[onFutureDone] pResumeTransfer == null ? " + (resumeTransfer == null));
                                // After a failure with resume support, the partial file is kept
                                // for a later resumed download. After success, or with no resume
                                // support, it may be deleted.
                                if (downResult.getStatus().isSucceed() || resumeTransfer == null) {
                                    NetLog.info(logTag, "[onFutureDone]  canDelete = [" + canDelete + "].");
                                    if (canDelete && !TextUtils.isEmpty(downResult.getPath())) {
                                        File file = new File(downResult.getPath());
                                        FileUtils.delete(file);
                                    }
                                }
                            }
                        } finally {
                            keyLocks.release(task.getUrl());
                        }
                    }
                }
            }

        });
        synchronized (futures) {
            // Stored after submit, under the same url key that cancel, abort and onFutureDone use
            // to find it.
            futures.put(task.getUrlKey(), future);
            NetLog.info(logTag, "[enqueueTask]  url = [" + task.getUrl() + "]. future = [" + future + "].");
        }
    }

    /**
     * Counts the key's uncancelled requests before adding the new one, and returns true only if
     * there were none. For example, a key holding one cancelled request still returns true. A null
     * request is not stored and gives false.
     */
    private boolean addRequest(String url, String domain, DownloadRequest listener)
    {
        if (listener == null)
        {
            return false;
        }

        synchronized (pendingRequests)
        {
            int size = 0;
            Collection<DownloadRequest> requests = pendingRequests.get(domain);
            if (requests != null)
            {
                for (DownloadRequest request : requests)
                {
                    if (request == null || request.isCancelled())
                    {
                        continue;
                    }
                    size++;
                }
            }
            pendingRequests.putValue(domain, listener);
            // No active requests.
            return size == 0;
        }
    }

    /**
     * before counts every stored request, cancelled ones included, and after counts those still
     * live once matches are cancelled. Two live requests with one cancelled gives before 2 and
     * after 1, so the result is false. An empty key gives before 0, so also false.
     */
    private boolean cancelRequest(String url, DownloadRequest listener, Collection<DownloadRequest> output)
    {
        if (listener == null)
        {
            return false;
        }

        synchronized (pendingRequests)
        {
            int after = 0;
            int before = pendingRequests.countValues(url);
            if (output != null)
            {
                output.clear();
            }
            Collection<DownloadRequest> requests = pendingRequests.get(url);
            if (requests != null)
            {
                for (DownloadRequest request : requests)
                {
                    if (listener.equals(request))
                    {
                        request.cancel();
                        if (output != null)
                        {
                            // The probe is added, not the stored request, so notifyCancelled later
                            // sees an object that is not marked cancelled.
                            output.add(listener);
                        }
                    }
                    if (request == null || request.isCancelled())
                    {
                        continue;
                    }
                    after++;
                }
            }

            // No active requests.
            return (before > 0) && (after == 0);
        }

    }

    /**
     * With clear true, the key's whole collection is removed from the map. With a null output, the
     * map's own collection, or null, is returned. Otherwise its contents are copied into output,
     * so callers can iterate without holding the lock.
     */
    private Collection<DownloadRequest> takeRequests(String url, boolean clear, Collection<DownloadRequest> output)
    {
        synchronized (pendingRequests)
        {
            HashSet<DownloadRequest> requests = (HashSet<DownloadRequest>) ((clear) ? pendingRequests.remove(url) : pendingRequests.get(url));
            if (output == null)
            {
                return requests;
            }

            output.clear();
            if (requests != null)
            {
                output.addAll(requests);
            }

            return output;
        }
    }

    /**
     * Copies every key and its requests into output, clearing the map when asked. It returns null
     * when output is null and nothing is pending.
     */
    private MultiHashMap<String, DownloadRequest> snapshotRequests(boolean clear, MultiHashMap<String, DownloadRequest> output)
    {
        synchronized (pendingRequests)
        {
            if (output != null)
            {
                output.clear();
            }
            if (pendingRequests.isEmpty())
            {
                return output;
            }
            if (output == null)
            {
                output = new MultiHashMap<String, DownloadRequest>();
            }
            output.putAll(pendingRequests);
            if (clear)
            {
                pendingRequests.clear();
            }
            return output;
        }
    }

    /**
     * Requests already marked cancelled are skipped, so requests cancelled through cancelRequests
     * never receive onDownloadCanceled.
     */
    private void notifyCancelled(Collection<DownloadRequest> requests)
    {
        if (requests == null)
        {
            return;
        }
        for (DownloadRequest request : requests)
        {
            if ((request == null) || request.isCancelled())
            {
                continue;
            }
            DownloadListenerAdapter listener = request.getListener();
            if (listener == null)
            {
                continue;
            }
            listener.onDownloadCanceled(request.getUrl());
        }
    }

    /**
     * Unlike notifyFinished, this does not skip cancelled requests. It may pass a null result.
     */
    private void notifyFailed(Collection<DownloadRequest> requests, DownloadResult result)
    {
        if (requests == null)
        {
            return;
        }

        for (DownloadRequest request : requests)
        {
            if ((request != null) && (request.getListener() != null))
            {
                request.getListener().onFailure(request.getUrl(), result);
            }
        }

    }

    private void notifyFinished(Collection<DownloadRequest> requests, DownloadResult result)
    {
        if (requests == null)
        {
            return;
        }

        for (DownloadRequest request : requests)
        {
            if ((request != null) && (request.getListener() != null) && !request.isCancelled())
            {
                request.getListener().onSuccess(request.getUrl(), result);
            }
        }
    }

    private void notifyProgress(Collection<DownloadRequest> requests, long total, long downloaded, long speed)
    {
        if (requests == null)
        {
            return;
        }

        for (DownloadRequest request : requests)
        {
            if ((request == null) || request.isCancelled())
            {
                continue;
            }
            DownloadListenerAdapter listener = request.getListener();
            if (listener == null)
            {
                continue;
            }
            listener.onProgress(request.getUrl(), total, downloaded, speed);
        }
    }

    /**
     * False when there is no request or no report strategy. Otherwise the strategy decides from
     * the result path and the request tag.
     */
    private boolean isCacheable(DownloadResult result, DownloadRequest request)
    {
        if (request == null)
        {
            return false;
        }

        ReportStrategy reportStrategy = reportListener;
        if (reportStrategy == null)
        {
            return false;
        }

        return reportStrategy.handle(result.getPath(), request.getTag());
    }

    /**
     * The entry is named by generateTaskId(url), the same name getCachedPath and removeCache use.
     * When the first copy fails, it retries once with pathFor(savePath, false).
     */
    private void cacheResult(String url, DownloadResult result)
    {
        String savePath = generateTaskId(url);
        String cachePath = this.cache.pathFor(savePath);
        try
        {
            File file = new File(result.getPath());
            boolean res = FileUtils.copy(file, new File(cachePath));
            if (!res)
            {
                cachePath = this.cache.pathFor(savePath, false);
                res = FileUtils.copy(file, new File(cachePath));
            }
            NetLog.info(logTag, "download cache entry to: " + cachePath + " " + url + " result:" + res);
        }
        catch (Throwable e)
        {
            NetLog.info(logTag, "download ------- copy exception!!! " + url, e);
        }
    }

    @Override
    public String getCachedPath(String url)
    {
        // Returns null when the cache lookup throws or the file is missing. Otherwise it returns
        // the absolute path of the cached file.
        String savePath = generateTaskId(url);

        File file = null;
        try
        {
            file = this.cache.getFile(savePath);
        }
        catch (IOException e)
        {
            NetLog.error(logTag, " failed to get file: " + savePath, e);
        }

        if ((file != null) && file.exists())
        {
            return file.getAbsolutePath();
        }
        else
        {
            return null;
        }
    }

    @Override
    public void onEnqueued(String domain)
    {
    }

    private void onIdle()
    {
    }

    @Override
    public int getRunningCount()
    {
        // Counts running futures across all instances, not just this one.
        return runningCount;
    }

    @Override
    public String transformUrl(String url)
    {
        // Returns null when no preprocess strategy is set.
        if (preprocessStrategy == null)
        {
            return null;
        }

        return preprocessStrategy.transform(url);
    }

    @Override
    public void prepareRequest(String url, String domain, HttpRequest request)
    {
        if (preprocessStrategy != null)
        {
            preprocessStrategy.preprocess(url, domain, request);
        }
    }

    @Override
    public void applyKeepAlive(String url, String domain, HttpRequest request)
    {
        // Throws through Preconditions when url, domain or request is null.
        Preconditions.check((url != null) && (domain != null) && (request != null));
        KeepAliveStrategy.KeepAlive keepAlive = null;

        if (keepAliveStrategy != null)
        {
            keepAlive = keepAliveStrategy.resolve(domain, request);
        }

        if (keepAlive == null)
        {
            // The fallback depends on whether the request already asks for keep-alive, but both
            // choices are DISABLE.
            keepAlive = (HttpClientFactory.isKeepAlive(request)) ? alternateKeepAlive : defaultKeepAlive;
        }

        switch (keepAlive)
        {
            case ENABLE:
                HttpClientFactory.setKeepAlive(request, true);
                break;
            case DISABLE:
                HttpClientFactory.setKeepAlive(request, false);
                break;
            // Any other value leaves the request's keep-alive setting unchanged.
            default:
                break;
        }
    }

    @Override
    public boolean shouldAcceptResponse(DownloadResult downloadResult, HttpResponse response)
    {
        // Every response is accepted when no filter is set.
        boolean shouldAccept = true;
        ResponseFilter listener = this.listener;
        if (listener != null)
        {
            shouldAccept = listener.accept(downloadResult, response);
        }
        return shouldAccept;
    }

    @Override
    public void onProgress(String url, long total, long downloaded, long speed)
    {
        // Reads the requests under the key the task passes, without removing them. The fresh list
        // lets callbacks run outside the pendingRequests lock.
        notifyProgress(takeRequests(url, false, new ArrayList<DownloadRequest>()), total, downloaded, speed);
    }

    @Override
    public void onDataReceived(String url, byte[] data, int size)
    {
        // Same non-removing lookup as onProgress, so every live request under the key receives
        // each chunk.
        for (DownloadRequest request : takeRequests(url, false, new ArrayList<DownloadRequest>()))
        {
            if ((request == null) || request.isCancelled())
            {
                continue;
            }
            DownloadListenerAdapter listener = request.getListener();
            if (listener == null)
            {
                continue;
            }
            listener.onData(request.getUrl(), data, size);
        }
    }

    @Override
    public String getSavePath(String url)
    {
        // Uses the same generateTaskId naming as the disk cache, which is why removeCache passes
        // this value to cache.remove.
        return super.generateTaskId(url);
    }

    @Override
    public HttpHost getProxy() {
        return getProxyHost();
    }

    @Override
    public void removeCache(String url)
    {
        // Also drops the resume record for the URL, so a later download starts from the beginning.
        cache.remove(getSavePath(url));

        // 删除断点
        if (resumeTransfer != null) {
            resumeTransfer.removeRecord(url);
        }
    }

    @Override
    public void cancelAll()
    {
        cancelAllTasks();
    }

    public void cancelAllTasks() {
        // Empties pendingRequests up front, so finishing tasks find no requests to notify.
        MultiHashMap<String, DownloadRequest> listeners = snapshotRequests(true, null);

        ArrayList<Future<DownloadResult>> copy = null;
        synchronized (futures)
        {
            if (!futures.isEmpty())
            {
                copy = new ArrayList<Future<DownloadResult>>(futures.values());
                // Futures are copied and cleared under the lock, then cancelled outside it,
                // whether or not their tasks have started.
                futures.clear();
            }
        }

        if (copy != null)
        {
            for (Future<DownloadResult> jc : copy)
            {
                if (jc == null)
                {
                    continue;
                }
                jc.cancel();
            }
        }

        onIdle();

        if (listeners == null)
        {
            return;
        }

        // Listeners are notified key by key. Requests already marked cancelled get no callback.
        for (String domain : listeners.keySet())
        {
            if (domain == null)
            {
                continue;
            }
            notifyCancelled(listeners.get(domain));
        }
    }

    @Override
    public void clearCache()
    {
        // Also clears all resume records, so interrupted downloads cannot continue afterwards.
        cache.clear();
        if (resumeTransfer != null) {
            resumeTransfer.clearRecords();
        }
    }

    /**
     * Lazily creates one ThreadPool per name, each with this group's fixed thread count. Pools are
     * never removed.
     */
    static final class PoolGroup
    {
        private final HashMap<String, ThreadPool> pools = new HashMap<String, ThreadPool>();
        private final String name;
        private final int size;

        PoolGroup(String name, int size)
        {
            // A non-positive size becomes 1, and a null name becomes an empty string.
            if (size <= 0)
            {
                size = 1;
            }
            if (name == null)
            {
                name = "";
            }

            this.name = name;
            this.size = size;
        }

        public ThreadPool getPool(String s)
        {
            // Names combine the group name and the argument, so group "download" with "x" gives
            // "download-x".
            StringBuffer poolName = new StringBuffer(this.name + "-" + s);
            ThreadPool taskPool;
            synchronized (pools)
            {
                taskPool = pools.get(poolName.toString());
            }
            if (taskPool != null)
            {
                return taskPool;
            }
            // Re-checks under the lock before creating, so concurrent callers asking for the same
            // name get one shared pool.
            synchronized (pools)
            {
                taskPool = pools.get(poolName.toString());
                if (taskPool != null)
                {
                    return taskPool;
                }
                taskPool = new ThreadPool(poolName.toString(), this.size);
                pools.put(poolName.toString(), taskPool);
                return taskPool;
            }
        }
    }

    /**
     * Hands out one monitor per key until that key is released. Released monitors go to a free
     * list and are reused for later keys.
     */
    private class KeyLockPool
    {
        private final Object lock = new Object();
        private List<Object> freeObjects = new ArrayList<Object>();
        private Map<String, Object> keyedObjects = new HashMap<String, Object>();

        /**
         * Returns the key's current object when one is mapped, otherwise takes the oldest free
         * object or a new one and maps it to the key.
         */
        Object acquire(String key)
        {
            synchronized (lock)
            {
                if (keyedObjects.containsKey(key))
                {
                    return keyedObjects.get(key);
                }

                Object obj = null;
                if (freeObjects.size() > 0)
                {
                    obj = freeObjects.remove(0);
                }
                else
                {
                    obj = new Object();
                }
                keyedObjects.put(key, obj);
                return obj;
            }
        }

        /**
         * Unmapping an unknown key does nothing. A freed object is added to the free list only
         * once.
         */
        void release(String key)
        {
            synchronized (lock)
            {
                if (!keyedObjects.containsKey(key))
                {
                    return;
                }

                Object obj = keyedObjects.remove(key);
                if (obj != null && !freeObjects.contains(obj))
                {
                    freeObjects.add(obj);
                }
            }
        }
    }
}
