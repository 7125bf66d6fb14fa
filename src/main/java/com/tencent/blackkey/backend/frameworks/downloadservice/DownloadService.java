/*
 * Runs downloads through one shared downloader, which is built on the first start call from the
 * config supplied in onCreate. Each start takes an id from a counter and records the task's
 * listener, url and, if given, name in three sparse arrays keyed by that id. pauseTask and
 * cancelTask look those entries up to stop the transfer and then drop them. startDownload's
 * callbacks also drop them when a task ends. startDownload reports to a DownloadServiceListener
 * with translated codes and a Bundle of details, while download exposes the same machinery as an
 * RxJava Single.
 */
package com.tencent.blackkey.backend.frameworks.downloadservice;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.blackkey.backend.frameworks.network.connectivity.ConnectivityChecker;
import com.tencent.blackkey.backend.frameworks.qznetwork.DownloaderManager;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.DownloadReport;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.DownloadRequest;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.DownloadResult;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.Downloader;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.UrlPathResolver;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.common.UrlUtils;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.impl.DownloaderImpl;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.DownloadPreprocessStrategy;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.base.DefaultNetworkConfig;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.base.interfaces.NetworkConfig;
import com.tencent.blackkey.common.frameworks.moduler.Export;
import com.tencent.blackkey.common.frameworks.moduler.IManager;
import com.tencent.blackkey.common.frameworks.runtime.IModularContext;
import com.tencent.blackkey.component.logging.Logger;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpRequest;

@Export(config = NetworkConfig.class)
public class DownloadService implements IManager {
    private static final String TAG = "DownloadService";
    private static final String LOG_TAG = "DownloadService";

    private Context context;
    private Downloader downloader;
    /**
     * Shared by startDownload and startWithListener and pre-incremented, so the first id is 1 and
     * ids never equal the -1 failure value.
     */
    private int taskCounter = 0;

    /**
     * All three arrays are keyed by task id. listeners and urls are filled for every started task,
     * but names only when startDownload gets a non-empty task name, so pause and cancel may pass a
     * null name.
     */
    private SparseArray<Downloader.DownloadListenerAdapter> listeners = new SparseArray<>();
    private SparseArray<String> urls = new SparseArray<>();
    private SparseArray<String> names = new SparseArray<>();

    @NonNull
    private NetworkConfig config = new DefaultNetworkConfig();

    @Override
    public void onCreate(@NonNull IModularContext context) {
        this.context = context.getRootContext();
        config = context.getConfig(NetworkConfig.class);
    }

    @Override
    public void onDestroy(@NonNull IModularContext context) {
        // Walks from the end because cancelTask removes the current key, which would shift the
        // positions still to visit if the loop went forward.
        for (int index = listeners.size() - 1; index >= 0; index--) {
            int id = listeners.keyAt(index);
            cancelTask(id);
        }
    }

    /**
     * Builds the downloader only once, so later calls do nothing; it relies on the context and
     * config that onCreate sets.
     */
    private void initDownloader() {
        if (downloader == null) {
            DownloaderManager downloaderManager = DownloaderManager.getInstance(context);
            downloaderManager.init(config, new DownloadLogAdapter());

            downloader = downloaderManager.getDownloader(LOG_TAG);
            downloader.setUrlResolver(new UrlPathResolver() {
                @Override
                public String extractPath(String url) {
                    int p = url.indexOf("?");
                    if (p > 0) {
                        url = url.substring(0, p);
                    }

                    p = url.lastIndexOf("/");
                    if (p > 7) {
                        p = url.lastIndexOf("/", p - 1);
                    }
                    if (p > 0) {
                        url = url.substring(p + 1);
                    }
                    return url;
                }
            });
            // Every url goes to the common pool, requests are left unchanged and paths pass
            // through as given.
            downloader.setPreprocessStrategy(new DownloadPreprocessStrategy() {
                @Override
                public DownloadPool selectPool(String url, String path) {
                    return DownloadPool.COMMON;
                }

                @Override
                public void preprocess(String url, String path, HttpRequest request) {

                }

                @Override
                public String transform(String path) {
                    return path;
                }
            });
            downloader.start(true);
        }
    }

    /**
     * The argument is a task id, because SparseArray.remove takes a key; missing keys are ignored,
     * so calling this twice for one task has no effect.
     */
    private void clearByIndex(int index) {
        Logger.info(TAG, "clear by index:" + index);
        listeners.remove(index);
        urls.remove(index);
        names.remove(index);
    }

    /**
     * Returns the new task id, or -1 when the url is empty or still invalid after a scheme is
     * added; no id is used up in those cases.
     */
    public int startDownload(@NonNull RequestMsg msg, @NonNull String path,
                             @NonNull DownloadServiceListener listener) {
        // The annotation is not enforced at runtime, so this check throws at the call instead of
        // failing later inside a callback.
        if (listener == null) {
            throw new IllegalStateException("DownloadServiceListener can't be null!");
        }

        initDownloader();
        String url = msg.getUrl();
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        if (!UrlUtils.isValidUrl(url)) {
            Logger.info(LOG_TAG, "invalid url");
            return -1;
        }
        boolean isBlocking = msg.isBlocking;
        final int taskId = ++taskCounter;
        // Each task gets its own Bundle copied from the message, so keys added here do not touch
        // the caller's bundle; "index" carries the task id back in every callback.
        final Bundle bundle = new Bundle();
        if (msg.getBundle() != null) {
            bundle.putAll(msg.getBundle());
        }
        bundle.putInt("index", taskId);
        Downloader.DownloadListenerAdapter downloadlistener =
                new Downloader.DownloadListenerAdapter() {
                    @Override
                    public void onDownloadCanceled(String url) {
                        // Cancellation is reported as error -5, with http and down codes of -1.
                        clearByIndex(taskId);
                        listener.onError(-5, -1, -1, bundle);
                    }

                    @Override
                    public void onFailure(String savePath, DownloadResult result) {
                        clearByIndex(taskId);
                        // With a null result all codes stay 0, which falls through to the last
                        // branch and reports -2.
                        int errorCode = 0;
                        int httpCode = 0;
                        int downCode = 0;
                        if (result != null) {
                            errorCode = result.getStatus().getErrorCode();
                            httpCode = result.getStatus().httpStatus;
                            bundle.putLong("size", result.getContent().size);
                            bundle.putLong("writesize", result.getContent().downloadedSize);
                        }
                        bundle.putString("downloadUrl", savePath);
                        Logger.info(TAG, "error:" + errorCode + " http:" + httpCode);
                        // Translate downloader errors into service error codes; unmapped codes keep their value
                        if (errorCode == 5) {
                            downCode = 0;
                            errorCode = -13;
                        } else if (errorCode == 2) {
                            errorCode = -6;
                            downCode = 6;
                        } else if (errorCode == 16) {
                            downCode = 0;
                            errorCode = -16;
                        } else if (errorCode == 3) {
                            downCode = 0;
                            errorCode = -14;
                        } else if (httpCode >= 500) {
                            downCode = 0;
                            errorCode = -3;
                        } else if (httpCode > 400) {
                            downCode = 0;
                            errorCode = -4;
                        } else if (errorCode == 7) {
                            downCode = 2;
                            errorCode = -1;
                        } else if (errorCode == 4) {
                            downCode = 9;
                            errorCode = -8;
                        } else if (errorCode == 15) {
                            downCode = 17;
                            errorCode = -10;
                        } else if (errorCode == 6) {
                            downCode = 100;
                            errorCode = -12;
                        } else if (errorCode == 11) {
                            downCode = 4;
                        } else if (errorCode == 8) {
                            downCode = 1;
                        } else if (errorCode == 10) {
                            downCode = 3;
                        } else if (errorCode == 9) {
                            downCode = 12;
                        } else if (errorCode == 12) {
                            downCode = 10;
                        } else if (errorCode == 13) {
                            downCode = 11;
                        } else if (errorCode == 14) {
                            downCode = 18;
                        } else {
                            downCode = 0;
                            errorCode = -2;
                        }
                        listener.onError(errorCode, httpCode, downCode, bundle);
                    }

                    @Override
                    public void onSuccess(String savePath, DownloadResult result) {
                        // Entries are dropped before the listener runs, so a listener that calls
                        // pauseTask or cancelTask with this id finds nothing to stop.
                        clearByIndex(taskId);
                        // Expects a non-null result with content; only the timing report may be
                        // absent.
                        DownloadReport report = result.getReport();
                        if (report != null) {
                            bundle.putLong("utime", report.totalTime);
                            bundle.putLong("recvtime", report.recvDataTime);
                            bundle.putLong("connecttime", report.connTime);
                        }
                        bundle.putLong("size", result.getContent().size);
                        bundle.putLong("writesize", result.getContent().downloadedSize);
                        if (!TextUtils.isEmpty(result.getContent().serverCheck)) {
                            bundle.putString("check", result.getContent().serverCheck);
                        }
                        bundle.putString("md5", result.getContent().serverMd5);
                        if (!TextUtils.isEmpty(result.getExtraMessage())) {
                            bundle.putString("extraMessage", result.getExtraMessage());
                        }
                        if (!TextUtils.isEmpty(result.sizeLog)) {
                            bundle.putString("sizeLog", result.sizeLog);
                        }
                        if (listener != null) {
                            listener.onSuccess(0, result.getStatus().httpStatus, 0, bundle);
                        }
                        // A completed download is reported to the connectivity checker as proof
                        // that the network is up.
                        ConnectivityChecker.setNetworkConnected(true);
                    }

                    @Override
                    public void onProgress(String savePath, long totalSize, long completedSize,
                                           long writeSize) {
                        // The shared bundle's "writesize" is overwritten on each tick; the
                        // listener receives completed before total, the reverse of this method's
                        // parameter order.
                        bundle.putLong("writesize", writeSize);
                        if (listener != null) {
                            listener.onProgress(bundle, completedSize, totalSize);
                        }
                    }

                    @Override
                    public void onData(String path, byte[] data, int offset) {
                        if (listener != null) {
                            listener.onData(bundle, data, offset);
                        }
                    }
                };
        DownloadRequest request;
        // Stream mode gives no save path; the path becomes the request tag, and the request fields
        // below are filled from the message fields assigned to them, for example timeout from
        // rangeStart.
        if (msg.streamMode) {
            request = new DownloadRequest(url, new String[0], false, downloadlistener);
            request.mode = Downloader.DownloadMode.StreamMode;
            request.cacheEnabled = true;
            request.timeout = msg.rangeStart;
            request.forceRefresh = msg.autoRetry;
            request.keepAlive = msg.forceRestart;
            request.background = msg.skipCheck;
            request.setTag(path);
            request.rangeStart = msg.fileSize;
        } else {
            request = new DownloadRequest(url, new String[]{path}, false, downloadlistener);
        }
        // In both modes referer takes the task name and followRedirect takes the overwrite flag.
        request.referer = msg.taskName;
        request.followRedirect = msg.overwrite;
        request.maxAttempts = msg.networkType;
        // Only network types 1 and 4 pass through as the attempt count; any other value, including
        // the default 2, gives 2 attempts.
        if (1 != msg.networkType && 4 != msg.networkType) {
            request.maxAttempts = 2;
        }
        HashMap<String, String> paramMap = msg.getParams();
        if (paramMap != null && paramMap.size() > 0) {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                Logger.info(TAG, entry.getKey() + "+" + entry.getValue());
                // Each param pair is sent as a request header.
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        request.allowRetry = msg.reportProgress;
        downloader.submit(request, isBlocking);
        // Entries are stored after submit and are removed by clearByIndex when the listener
        // reports cancel, failure or success.
        listeners.put(taskId, downloadlistener);
        urls.put(taskId, url);
        if (!TextUtils.isEmpty(msg.taskName)) {
            names.put(taskId, msg.taskName);
        }
        return taskId;
    }

    /**
     * Returns -1 when the downloader refuses the request. The listener and url are kept under the
     * id until pauseTask or cancelTask clears them.
     */
    public int startWithListener(String url, String path,
                                 Downloader.DownloadListenerAdapter listener) {
        initDownloader();
        if (!downloader.download(url, path, listener)) {
            return -1;
        }
        // Uses the same counter as startDownload, so ids stay distinct across both entry points;
        // no name is stored, so pause and cancel pass a null name.
        listeners.put(++taskCounter, listener);
        urls.put(taskCounter, url);
        return taskCounter;
    }

    public void pauseTask(int taskId) {
        // Ids that are unknown or already cleared are ignored, so a task is stopped at most once
        // through this service.
        if (listeners.indexOfKey(taskId) == -1) {
            return;
        }
        Downloader.DownloadListenerAdapter downloadable = listeners.get(taskId);
        String url = urls.get(taskId);
        String name = names.get(taskId);
        // Pausing uses the downloader's cancel while cancelTask uses abort; both then forget the
        // task.
        downloader.cancel(url, name, downloadable);
        clearByIndex(taskId);
    }

    public void cancelTask(int taskId) {
        if (listeners.indexOfKey(taskId) == -1) {
            return;
        }
        Downloader.DownloadListenerAdapter downloadable = listeners.get(taskId);
        String url = urls.get(taskId);
        String name = names.get(taskId);
        downloader.abort(url, name, downloadable);
        clearByIndex(taskId);
    }

    public void setFileSize(int taskId, long fileSize) {
        // Only registered ids have a url, and a registered id means initDownloader has run, so
        // downloader is set past this check.
        String url = urls.get(taskId);
        if (TextUtils.isEmpty(url)) {
            Logger.info(LOG_TAG, "set size fail, no such id:" + taskId);
            return;
        }
        downloader.updateFileSize(url, fileSize);
    }

    public String getDownloadInfo() {
        // Before the first download, or with another Downloader type, a fixed message is returned
        // instead of a dump.
        if (downloader != null && (downloader instanceof DownloaderImpl)) {
            return ((DownloaderImpl) downloader).dump();
        }
        return "getDownloadInfo return null ";
    }

    public boolean isRunning() {
        // False before the downloader is built; otherwise true only when the DownloaderImpl
        // reports running tasks.
        if (downloader != null && (downloader instanceof DownloaderImpl)) {
            return ((DownloaderImpl) downloader).getRunningCount() > 0;
        }
        return false;
    }

    /**
     * Each subscription starts its own download. Success emits the result, failure errors with the
     * downloader's raw status code rather than startDownload's translated codes, and cancellation
     * errors with -5.
     */
    public Single<DownloadResult> download(final String url, final String savePath) {
        return Single.create(new SingleOnSubscribe<DownloadResult>() {
            // Id of this subscription's task, or -1 when none was started or after dispose.
            private int taskId = -1;
            @Override
            public void subscribe(final SingleEmitter<DownloadResult> emitter) {
                int id = startWithListener(url, savePath, new Downloader.DownloadListenerAdapter() {
                    @Override
                    public void onDownloadCanceled(String url) {
                        emitter.tryOnError(new DownloadTaskException(-5));
                    }

                    @Override
                    public void onFailure(String url, DownloadResult result) {
                        DownloadTaskException e = new DownloadTaskException(result.getStatus().getErrorCode());
                        emitter.tryOnError(e);
                    }

                    @Override
                    public void onSuccess(String url, DownloadResult result) {
                        emitter.onSuccess(result);
                    }

                    @Override
                    public void onProgress(String url, long totalSize, long completedSize, long writeSize) {

                    }
                });
                // A refused request fails the Single with code 6 and leaves taskId at -1, so
                // isDisposed already reports true.
                if (id == -1) {
                    DownloadTaskException e = new DownloadTaskException(6);
                    emitter.onError(e);
                } else {
                    taskId = id;
                }
                emitter.setDisposable(new Disposable() {
                    @Override
                    public void dispose() {
                        // RxJava also disposes this when the Single succeeds or fails, which
                        // removes the entries startWithListener leaves behind; with taskId -1,
                        // pauseTask finds nothing and returns.
                        pauseTask(taskId);
                        taskId = -1;
                    }

                    @Override
                    public boolean isDisposed() {
                        return taskId == -1;
                    }
                });
            }
        });
    }
}
