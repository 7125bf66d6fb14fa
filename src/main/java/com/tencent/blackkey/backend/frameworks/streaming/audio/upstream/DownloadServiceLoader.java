/*
 * Loads one audio chunk at a time into a buffer file. It resolves a StreamingRequest
 * asynchronously, then hands a stream-mode download request to DownloadService, which reports back
 * through the progress, success and error callbacks. A static map keyed by source uri holds one
 * registered loader per uri; when two loaders collide on a uri, the one with the higher instance
 * index keeps going and the other is terminated. Callers run prepare, then startLoading, then
 * cancelLoading or terminate. Results reach LoaderCallback, and a download that comes back short
 * is restarted from where it stopped, up to a retry limit.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.upstream;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.blackkey.apn.ApnUtils;
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadService;
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadServiceListener;
import com.tencent.blackkey.backend.frameworks.downloadservice.RequestMsg;
import com.tencent.blackkey.backend.frameworks.network.connectivity.ConnectivityChecker;
import com.tencent.blackkey.backend.frameworks.streaming.audio.statistics.PlayStatConstants;
import com.tencent.blackkey.common.utils.NetworkUtil;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.media.player.FileOperationListener;
import com.tencent.blackkey.media.player.PlayerListenerSetter;
import com.tencent.blackkey.media.player.PlayerPropertyListener;
import com.tencent.blackkey.media.player.progress.ProgressListener;
import com.tencent.blackkey.media.player.exceptions.HttpReadException;
import com.tencent.blackkey.media.player.exceptions.NoSpaceException;
import com.tencent.qqmusic.mediaplayer.upstream.Chunk;
import com.tencent.qqmusic.mediaplayer.upstream.Loader;
import com.tencent.qqmusic.mediaplayer.upstream.SinkWriteException;
import com.tencent.qqmusic.mediaplayer.upstream.StreamingRequest;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通过 {@link DownloadService} 下载音频数据
 *
 */
public class DownloadServiceLoader extends DownloadServiceListener implements PlayerListenerSetter, ProgressListener, Loader {
    private static final String LOG_TAG = "DownloadServiceLoader";

    /**
     * Caps how many times onSuccess restarts a chunk that came back shorter than expected; past
     * this cap the short result is reported as completed.
     */
    private static final int MAX_RETRY_COUNT = 10;
    /**
     * Shared across all instances, so each request gets a distinct number for its task name.
     */
    private static final AtomicInteger requestCounter = new AtomicInteger();
    private static final AtomicInteger instanceCounter = new AtomicInteger();
    /**
     * Creation order of this loader; when two loaders share a uri, the one with the higher index
     * survives.
     */
    private final int index = instanceCounter.getAndIncrement();

    /**
     * Registry of the loader currently downloading each source uri. Entries are cleared with
     * remove(key, value), so a loader only ever removes its own registration.
     */
    private static final Map<Uri, DownloadServiceLoader> loadersByUri
            = new ConcurrentHashMap<>();

    @NonNull
    private final File bufferFile;
    @NonNull
    private final DownloadService downloadService;
    @NonNull
    private final LoaderCallback callback;
    /**
     * Supplies the uri and headers; it is subscribed again on every startLoading call, including
     * retry restarts.
     */
    private final Single<StreamingRequest> streamingRequests;
    @Nullable
    private final RequestModifier requestModifier;
    // 是否正在下载
    private boolean loading;
    /**
     * Set by terminate and never cleared; it is passed to onLoadCancelled and makes onError drop
     * every result code except the cancellation code.
     */
    private boolean terminated;
    // 当前下载任务的id，当没在下载的时候为-1
    private int taskId;
    /**
     * Counts short-result restarts since prepare; it is compared against MAX_RETRY_COUNT.
     */
    private int loadRetryCount;
    // 当前请求原始url
    @Nullable
    private Uri sourceUri;
    /**
     * The chunk from the latest startLoading; onSuccess needs it to compute the expected size and
     * the restart offset.
     */
    @Nullable
    private Chunk loadingChunk;

    /**
     * Starts as the request's rangeStart and is raised by onProgress(long), so setFileSize is only
     * sent sizes larger than before.
     */
    private long chunkLength;
    /**
     * Bytes written as reported by the service bundle; reported as the download size statistic.
     */
    private long writeSize;
    private boolean hijacked;
    private int lastRetry;
    private long connectTime;
    /**
     * The latest progress total from onProgress(Bundle, ...); onSuccess uses it to size open-ended
     * chunks.
     */
    private long contentLength;
    /**
     * The pending StreamingRequest lookup; cancelLoading disposes it when no download task exists
     * yet.
     */
    @Nullable
    private Disposable uriFetchingTask;
    // Set when cancelLoading runs before a download task exists.
    private boolean cancelled;

    /**
     * Only stores dependencies; prepare must run before startLoading to reset task state and make
     * sure the buffer file exists.
     */
    public DownloadServiceLoader(@NonNull DownloadService downloadService,
                                 @NonNull Single<StreamingRequest> streamingRequestFetcher,
                                 @NonNull File bufferFile,
                                 @NonNull LoaderCallback callback,
                                 @Nullable RequestModifier requestModifier) {
        this.downloadService = downloadService;
        this.streamingRequests = streamingRequestFetcher;
        this.bufferFile = bufferFile;
        this.callback = callback;
        this.requestModifier = requestModifier;
    }

    @Override
    public void prepare() throws IOException {
        // -1 marks "no download task", which cancelLoading and onProgress(long) both check.
        taskId = -1;
        loading = false;
        loadRetryCount = 0;

        // A missing buffer file is created empty and an existing one is left as is; if creation
        // fails, preparation aborts with an IOException.
        if (!bufferFile.exists()) {
            if (!bufferFile.createNewFile()) {
                throw new IOException("failed to create buffer file!");
            }
        }
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void cancelLoading() {
        boolean shouldNotify = true;
        final int currentTaskId;
        // Reads taskId under the same lock as the task-creation block in startLoading. Either a
        // running task gets cancelled, or the cancelled flag stops a task from being created
        // afterwards.
        synchronized (this) {
            currentTaskId = taskId;
            cancelled = currentTaskId == -1;
        }

        if (currentTaskId != -1) {
            // For a live task nothing is reported from here; onError reports a cancellation when
            // the service returns resultState -5.
            downloadService.cancelTask(currentTaskId);
            Logger.info(LOG_TAG, "[cancelLoading] cancel pending: " + currentTaskId);
            shouldNotify = false;
        } else {
            // With no task yet, the uri lookup may still be running; disposing it keeps the
            // download from ever being started.
            if (uriFetchingTask != null && !uriFetchingTask.isDisposed()) {
                uriFetchingTask.dispose();
                Logger.info(LOG_TAG, "[cancelLoading] cancel uriFetchingTask");
            } else if (uriFetchingTask == null) {
                Logger.warn(LOG_TAG, "[cancelLoading] unexpected state! uriFetchingTask is null!");
            }

            // Releases this loader's registration, if it has one, so another loader can take the
            // uri.
            if (sourceUri != null) {
                loadersByUri.remove(sourceUri, this);
            }
        }

        if (shouldNotify) {
            callback.onLoadCancelled(terminated);
        }
    }

    @Override
    public void startLoading(@NonNull Chunk chunk) {
        Logger.info(LOG_TAG, "[startLoading] loading StreamingRequest...");
        // loading is set at once and cleared on each failure path below, and again by resetState.
        loading = true;
        loadingChunk = chunk;
        cancelled = false;
        // The lookup runs on the io scheduler, so the success consumer, including the call to
        // startDownload, runs off the calling thread.
        uriFetchingTask = streamingRequests.subscribeOn(Schedulers.io())
                .subscribe(new Consumer<StreamingRequest>() {
                    @Override
                    public void accept(StreamingRequest streamingRequest) throws Exception {
                        Logger.info(LOG_TAG, "[onNext] got StreamingRequest: " + streamingRequest);

                        // 只更新任务有关的uri
                        sourceUri = streamingRequest.uri;
                        RequestMsg requestMsg = new RequestMsg(sourceUri.toString());
                        requestMsg = prepareDownloadRequest(requestMsg, chunk, streamingRequest);

                        // The current entry is removed first and put back only if this loader
                        // yields, so the map never points at a loader that is being shut down.
                        // Example: a loader with index 3 that finds index 5 registered terminates
                        // itself and restores 5; loader 5 finding 3 terminates 3 and carries on.
                        DownloadServiceLoader last = loadersByUri.remove(sourceUri);
                        // 已有相同uri的加载任务
                        if (last != null) {
                            if (last == DownloadServiceLoader.this) {
                                Logger.info(LOG_TAG, "[onNext] do not shutdown myself.");
                            } else {
                                if (DownloadServiceLoader.this.index < last.index) {
                                    Logger.info(LOG_TAG, "[onNext] do not shutdown my big brother but my self.");
                                    try {
                                        // terminate marks this loader terminated and runs
                                        // cancelLoading, which reports a cancellation to the
                                        // callback when no task id is set.
                                        terminate();
                                    } catch (InterruptedException e) {
                                        Logger.debug(LOG_TAG, "[onNext] failed to shutdown myself!", e);
                                    }
                                    // putIfAbsent keeps any loader that registered in the meantime
                                    // instead of overwriting it.
                                    loadersByUri.putIfAbsent(sourceUri, last);
                                    return;
                                } else {
                                    Logger.warn(LOG_TAG, "[onNext] abort task now with same uri: %s, taskId: %d", sourceUri, last.taskId);
                                    try {
                                        last.terminate();
                                    } catch (InterruptedException e) {
                                        Logger.debug(LOG_TAG, "[onNext] failed to shutdown the same task!", e);
                                    }
                                }
                            }
                        }

                        Exception failExp = null;
                        int startId;
                        // Checking cancelled and starting the download under one lock closes the
                        // gap with cancelLoading. Either cancelLoading sees the new taskId and
                        // cancels it, or this block sees cancelled and starts nothing.
                        synchronized (DownloadServiceLoader.this) {
                            if (cancelled) {
                                Logger.info(LOG_TAG, "[onNext] cancelled before download task created.");
                                loading = false;
                                return;
                            }
                            startId = downloadService.startDownload(requestMsg,
                                    bufferFile.getAbsolutePath(), DownloadServiceLoader.this);
                            // A negative id means the service refused the request, and taskId
                            // stays -1.
                            if (startId >= 0) {
                                taskId = startId;
                            }
                        }
                        // 接口调用出错
                        if (startId < 0) {
                            loading = false;
                            // The network check only picks the exception's code: -12 when no
                            // network is available, otherwise the negative id the service
                            // returned.
                            if (!ApnUtils.isNetworkAvailable()) {
                                failExp = new HttpReadException("network not available", sourceUri, 0, -12);
                            } else {
                                failExp = new HttpReadException("download service returns an error", sourceUri, 0, startId);
                            }
                        } else {
                            // Registration happens only once a task exists, so a later loader for
                            // the same uri can find and stop this one.
                            loadersByUri.put(sourceUri, DownloadServiceLoader.this);
                            Logger.info(LOG_TAG, "[onNext] download task created: " + taskId + ", my index: " + index);
                        }

                        if (failExp != null) {
                            Logger.error(LOG_TAG, "[onNext] failed to create download task!", failExp);
                            callback.onLoadError(new IOException("failed to start download!", failExp));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        // A failed uri lookup clears loading and reports the error. Anything the
                        // callback throws is logged here instead of being passed back into RxJava.
                        Logger.error(LOG_TAG, "[onError] failed to load StreamingRequest!", error);
                        loading = false;
                        try {
                            callback.onLoadError(new IOException("failed to get source uri!", error));
                        } catch (Throwable e) {
                            Logger.error(LOG_TAG, "[onError] failed to propagate error to listener", e);
                        }
                    }
                });
    }

    @Override
    public void terminate() throws InterruptedException {
        // The flag is set before cancelling, so result callbacks that arrive later see it and drop
        // their errors.
        terminated = true;
        loading = false;
        cancelLoading();
    }

    @Override
    public long getContentLength() {
        return contentLength;
    }

    @Override
    public boolean onProgress(Bundle index, long downloadBlockSize, long progress) {
        // contentLength is updated on every call, even when no block size is given.
        contentLength = progress;
        if (downloadBlockSize == 0) {
            return false;
        }
        this.writeSize = index.getLong("writesize");
        // Reports the last 8192 bytes ending at downloadBlockSize as loaded; for example, 16384
        // gives the range 8192 to 16383.
        long startPosition = downloadBlockSize - 8192;
        long endPosition = downloadBlockSize - 1;
        callback.onLoadProgress(startPosition, endPosition);
        return false;
    }

    @Override
    public void onSuccess(int resultState, int respCode, final int errorCode, Bundle index) {
        Logger.info(LOG_TAG, "[onFinish] resultState: %d, respCode: %d, errorCode: %d, key: %s",
                resultState, respCode, errorCode, index);

        // resetState runs first, releasing the uri entry and clearing taskId, so a restart below
        // can register and start a new task.
        resetState();
        callback.onDownloadResult(index);

        connectTime = index.getLong("connecttime");
        hijacked = index.getInt("hijack") == 1;
        lastRetry = index.getInt("retry");
        // The success path depends on the chunk from startLoading; reaching here without one is
        // treated as a broken invariant.
        if (loadingChunk == null) {
            throw new AssertionError("a loadingChunk must be set before downloading!");
        }

        long actualChunkSize = index.getLong("writesize");
        long expectSize;
        // A length of -1 marks an open-ended chunk, sized against the content length: content
        // 1,000,000 with start 200,000 gives 800,000 expected.
        if (loadingChunk.length == -1L) {
            expectSize = contentLength - loadingChunk.start;
        } else {
            expectSize = loadingChunk.length;
        }

        // 如果下载的结果比预期的小则认为出错重试
        if (actualChunkSize < expectSize) {
            // Once MAX_RETRY_COUNT restarts have happened, a short result is accepted and reported
            // as completed.
            if (loadRetryCount >= MAX_RETRY_COUNT) {
                Logger.warn(LOG_TAG, "[onFinish] loadRetryCount reached limit! Just let it be.");
                callback.onLoadCompleted();
                return;
            }
            // The restart continues after the bytes already written. Example: start 0, length
            // 500,000 and 300,000 written give a new chunk at 300,000 with length 200,000; an
            // open-ended chunk stays -1.
            long lengthLeft = loadingChunk.length == -1L ? -1L : loadingChunk.length - actualChunkSize;
            Chunk actualLoadingChunk =
                    new Chunk(loadingChunk.source, loadingChunk.start + actualChunkSize, lengthLeft);
            Logger.warn(LOG_TAG, "[onFinish] loader finished unexpectedly. " +
                    "actual write: %d, expected: %d. Restarting new loading: %s. loadRetryCount: %d", actualChunkSize,
                    expectSize, actualLoadingChunk, loadRetryCount);
            startLoading(actualLoadingChunk);
            loadRetryCount++;
            return;
        }
        callback.onLoadCompleted();
    }

    /**
     * 任意原因下载被中断后会调用onUnFinish
     *
     * @param resultState : 状态码
     * @param respCode    : http响应码
     */
    @Override
    public void onError(int resultState, int respCode, int errorCode, Bundle index) {

        // resetState and onDownloadResult run for every outcome, so the uri entry is released even
        // when the error is then ignored.
        String detail = "resultState = [" + resultState + "]. " +
                "respCode = [" + respCode + "]. " +
                "errorCode = [" + errorCode + "]. " +
                "terminated = [" + terminated + "].";

        Logger.info(LOG_TAG, "[onUnFinish] current task id: " + taskId + ", callback id: " + index.getInt("index") + ", detail: " + detail);

        resetState();
        callback.onDownloadResult(index);

        // Code -5 is passed on as a cancellation, and this happens even after terminate.
        if (resultState == -5) {
            callback.onLoadCancelled(terminated);
            return;
        }

        // After terminate every other code is dropped, so an aborted loader raises no load error.
        if (terminated) {
            Logger.info(LOG_TAG, "[onUnFinish] terminated. ignore.");
            return;
        }

        IOException e;

        // Maps the result code to an exception. Most codes become an IOException wrapping
        // HttpReadException, which carries the uri, respCode and code. -6 wraps NoSpaceException
        // with the buffer path, 13 wraps SinkWriteException, and -7 or any unlisted code becomes
        // DownloadException carrying all three codes.
        switch (resultState) {
            case -6:
                e = new IOException(new NoSpaceException(bufferFile.getAbsolutePath()));
                break;
            case -8:
                e = new IOException(new HttpReadException("downloader sys error: " + detail, sourceUri, respCode, resultState));
                break;
            case 13:
                e = new IOException(new SinkWriteException("failed to write: " + detail));
                break;
            case 5:
            case 9:
            case 10:
            case 11:
            case 12:
            case 15:
            case -16:
                e = new IOException((new HttpReadException("failed to read: " + detail, sourceUri, respCode, resultState)));
                break;
            case 14:
                e = new IOException(new HttpReadException("downloader state error: " + detail, sourceUri, respCode, resultState));
                break;
            case -1:
            case -2:
            case -3:
            case -4:
            case -12:
            case -13:
            case -14:
                e = new IOException(new HttpReadException("failed to read: " + detail, sourceUri, respCode, resultState));
                break;
            case -7:
                e = new DownloadException("oom: " + detail, resultState, respCode, errorCode);
                break;
            default:
                e = new DownloadException("unknown error: " + detail, resultState, respCode, errorCode);
                break;
        }

        // Code -1 also triggers a connectivity check before the error is reported; its return
        // value is not used here.
        if (resultState == -1) {
            ConnectivityChecker.isNetworkConnected(true);
        }

        callback.onLoadError(e);

    }

    /**
     * An IOException that keeps the three raw codes. The message lists them, and the localized
     * message joins them with underscores: codes -7, 200 and 0 give 下载错误(-7_200_0).
     */
    public static class DownloadException extends IOException {
        public final int resultState;
        public final int respCode;
        public final int errorCode;

        DownloadException(String msg, int resultState, int respCode, int errorCode) {
            super(msg +
                    ". resultState: " + resultState +
                    ", respCode: " + respCode +
                    ", errorCode: " + errorCode);
            this.resultState = resultState;
            this.respCode = respCode;
            this.errorCode = errorCode;
        }

        @Override
        public String getLocalizedMessage() {
            return "下载错误" +
                    "(" + resultState
                    + "_" + respCode
                    + "_" + errorCode
                    + ")";
        }
    }

    /**
     * Removes the uri entry only while it still points at this loader, so the next loader for
     * that uri can register.
     */
    private void resetState() {
        // taskId -1 makes cancelLoading treat the loader as having no task, and makes
        // onProgress(long) stop resizing.
        taskId = -1;
        loading = false;
        if (sourceUri != null) {
            loadersByUri.remove(sourceUri, this);
        }
    }

    private RequestMsg prepareDownloadRequest(@NonNull RequestMsg requestMsg,
                                              @NonNull Chunk chunk,
                                              @NonNull StreamingRequest streamingRequest) {

        // The unique request number is appended to the url to form the task name, so two loads of
        // the same url never share a service task.
        final int requestId = requestCounter.getAndAdd(1);

        // 设置streamMode下载任务的参数
        requestMsg.streamMode = true;
        requestMsg.forceRestart = true;
        // 每个播放连接使用不同的任务名
        requestMsg.taskName = (requestMsg.getUrl()) + "&download_url_key="
                + requestId;
        requestMsg.fileSize = chunk.start;
        requestMsg.isBlocking = true;

        // 把 Extra Header 都加入 RequestMsg
        if (streamingRequest.headers != null) {
            for (Map.Entry<String, String> entry : streamingRequest.headers.entrySet()) {
                requestMsg.putParam(entry.getKey(), entry.getValue());
            }
        }

        // The modifier runs last and may return a different message; chunkLength is then seeded
        // from that message's rangeStart.
        if (requestModifier != null) {
            requestMsg = requestModifier.modify(requestMsg);
        }

        chunkLength = requestMsg.rangeStart;

        Logger.info(LOG_TAG, "[prepareDownloadRequest] "
                + " chunk = [" + chunk + "]."
                + " requestMsg = [" + requestMsg + "].");
        return requestMsg;
    }

    public interface RequestModifier {
        RequestMsg modify(RequestMsg requestMsg);
    }


    @Override
    public void onProgress(long downloadSize) {
        // The file size is only pushed while a task runs and only when it grows. Example: with
        // chunkLength 100,000, a request for 150,000 calls setFileSize(150,000), and a later
        // 120,000 is ignored.
        if (taskId != -1) {
            if (downloadSize > chunkLength) {
                downloadService.setFileSize(taskId, downloadSize);
                chunkLength = downloadSize;
            }
        }
    }

    @Override
    public void setPropertyListener(@NonNull PlayerPropertyListener propertyListener) {
        // The retry count is always reported. Host, vkey, cdn, cdnip, download size and hijack
        // flag are reported only once a source uri is known.
        propertyListener.onValueChanged(PlayStatConstants.INSTANCE.getDownloadRetryCount(), lastRetry);
        if (sourceUri != null) {
            propertyListener.onValueChanged(PlayStatConstants.INSTANCE.getHost(), sourceUri.getHost());
            propertyListener.onValueChanged(PlayStatConstants.INSTANCE.getVkey(), sourceUri.getQueryParameter("vkey"));
            propertyListener.onValueChanged(PlayStatConstants.INSTANCE.getCdn(), sourceUri.getHost());

            try {
                // The host's address is looked up on the spot; any failure reports an empty string
                // instead.
                propertyListener.onValueChanged(PlayStatConstants.INSTANCE.getCdnip(), NetworkUtil.INSTANCE.getInetAddress(sourceUri.getHost(), 100L));
            } catch (Throwable e) {
                propertyListener.onValueChanged(PlayStatConstants.INSTANCE.getCdnip(), "");
            }

            propertyListener.onValueChanged(PlayStatConstants.INSTANCE.getDownsize(), writeSize);
            propertyListener.onValueChanged(PlayStatConstants.INSTANCE.getHijackFlag(), hijacked ? 1 : 0);
        }
    }

    @Override
    public void setFileOperationListener(@NonNull FileOperationListener fileOperationListener) {
        // Reports internal state as strings through onFileError, including the whole static loader
        // map; a StatRecorder stores each one in its Bundle under these keys.
        fileOperationListener.onFileError("loadTaskId", String.valueOf(taskId));
        fileOperationListener.onFileError("loading", String.valueOf(loading));
        fileOperationListener.onFileError("loaders", String.valueOf(loadersByUri));
        if (uriFetchingTask != null) {
            fileOperationListener.onFileError("uriFetchingTask", String.valueOf(uriFetchingTask.isDisposed()));
        }
    }

    /**
     * onSuccess and onError call onDownloadResult with the service's result bundle before any
     * other callback.
     */
    public interface LoaderCallback extends Loader.Listener {
        // 下载结束（完成或中断）时回传下载参数
        void onDownloadResult(@NonNull Bundle params);
    }
}
