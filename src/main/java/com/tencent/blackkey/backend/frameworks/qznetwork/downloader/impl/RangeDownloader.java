/*
 * Writes an HTTP response body into a local file at the byte offset named by the response's
 * Content-Range header, so that a partial response continues an existing file. handleResponse
 * first calls handleHeaders to fill the result's content metadata and the range fields. It then
 * checks the save path, MIME type, free space and file, and copies the stream through a pooled
 * 8192-byte buffer while reporting progress. A file that comes out complete can be checked against
 * a server-sent md5. Every logInfo and logError call is also kept in a timestamped in-memory log,
 * which appendDetailLog copies into a detail report when the written byte count differs from the
 * announced content length.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.downloader.impl;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.DownloadResult;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.Downloader;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.DownloadPreprocessStrategy;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.DownloadStrategy;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.TransferStrategy;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.request.RequestConfig;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.core.handler.ModuleHandler;
import com.tencent.blackkey.backend.frameworks.qznetwork.utils.BufferPool;
import com.tencent.blackkey.common.utils.ClosableUtils;
import com.tencent.blackkey.common.utils.StringHashUtil;
import com.tencent.qqmusic.module.common.thread.ThreadPool;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;

public class RangeDownloader extends FastDownloadTask {
    /**
     * Shared by all instances; SimpleDateFormat is not thread-safe, which is why formatNow locks
     * on it.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * Timestamped copy of every message passed to logInfo or logError on this instance, returned
     * by getLog.
     */
    private final StringBuffer downloadLog = new StringBuffer();
    /**
     * Starts empty, so getDetailLog returns an empty string until appendDetailLog replaces it
     * after a short or overlong write.
     */
    public StringBuffer detailLog;
    /**
     * Only logged and put into the detail report; the write loop does not stop at this offset.
     */
    private long rangeEnd;
    /**
     * Set to -1 by handleHeaders and overwritten only by a parsed Content-Range; handleResponse
     * turns any value of zero or below into 0, meaning a write from the file's beginning.
     */
    private long rangeStart;
    /**
     * Total resource size from Content-Range; 0 means no range was parsed, and the total is then
     * derived from the content length.
     */
    private long realTotal;

    public RangeDownloader(
            Context context,
            HttpClient httpClient,
            String url,
            String path,
            boolean flag) {
        super(context, httpClient, url, path, flag);
        this.detailLog = new StringBuffer();
    }

    @Override
    public void configure(
            DownloadTask.TaskListener taskListener,
            DownloadStrategy downloadStrategy,
            DownloadStrategy downloadStrategy2,
            TransferStrategy transferStrategy,
            DownloadPreprocessStrategy downloadPreprocessStrategy,
            RequestConfig requestConfig,
            RequestConfig requestConfig2,
            Downloader.ProgressListener progressListener,
            ModuleHandler moduleHandler) {
        super.configure(
                taskListener,
                downloadStrategy,
                downloadStrategy2,
                transferStrategy,
                downloadPreprocessStrategy,
                requestConfig,
                requestConfig2,
                progressListener,
                moduleHandler);
        // Clears the inherited request after the base setup, so this task starts with no request
        // object left from the configure call.
        this.request = null;
    }

    /**
     * Copies the entity's length, MIME type and encoding into the result, then scans every header
     * for the client IP, server check value, server md5 and Content-Range. Content-Range such as
     * "bytes 1000-1999/5000" gives rangeStart 1000, rangeEnd 1999 and realTotal 5000. A missing
     * Size header sets fileSize to -1. A Size value that fails int parsing leaves fileSize and the
     * result's size as they were. The return is true unless the task was cancelled.
     */
    @Override
    protected boolean handleHeaders(
            HttpResponse httpResponse,
            DownloadResult downloadResult,
            ThreadPool.TaskContext taskContext) {
        HttpEntity entity = httpResponse.getEntity();
        this.contentLength = entity.getContentLength();
        downloadResult.getContent().length = this.contentLength;
        Header contentType = entity.getContentType();
        if (contentType != null) {
            downloadResult.getContent().mimeType = contentType.getValue();
        }
        Header contentEncoding = entity.getContentEncoding();
        if (contentEncoding != null) {
            downloadResult.getContent().encoding = contentEncoding.getValue();
        }
        // Reset on every call, so range values from an earlier response never carry over to one
        // without Content-Range.
        this.rangeStart = -1;
        this.realTotal = 0;
        Header[] allHeaders = httpResponse.getAllHeaders();
        if (allHeaders != null) {
            for (Header header : allHeaders) {
                if ("Client-Ip".equalsIgnoreCase(header.getName())) {
                    downloadResult.getContent().clientIp = header.getValue();
                } else if ("Content-Range".equalsIgnoreCase(header.getName())) {
                    String headerStr = header.getValue();
                    Matcher matcher = Pattern.compile("(\\d+)-(\\d+)\\/(\\d+)").matcher(headerStr);
                    if (matcher.find()) {
                        this.rangeStart = Long.parseLong(matcher.group(1));
                        this.rangeEnd = Long.parseLong(matcher.group(2));
                        this.realTotal = Long.parseLong(matcher.group(3));
                        logInfo("Downloader", "get range start:" + this.rangeStart + " end:" + this.rangeEnd + " total:" + this.realTotal);
                    }
                } else if ("Server-Check".equalsIgnoreCase(header.getName())) {
                    downloadResult.getContent().serverCheck = header.getValue();
                    logInfo("Downloader", "server check:" + downloadResult.getContent().serverCheck);
                } else if ("Server-md5".equalsIgnoreCase(header.getName())) {
                    downloadResult.getContent().serverMd5 = header.getValue();
                    logInfo("Downloader", "server md5:" + downloadResult.getContent().serverMd5);
                }
            }
        }
        Header firstHeader = httpResponse.getFirstHeader("Size");
        if (firstHeader != null) {
            try {
                this.fileSize = (long) Integer.parseInt(firstHeader.getValue());
                downloadResult.getContent().size = this.fileSize;
            } catch (Throwable th) {
                // a malformed Size header is ignored
            }
        } else {
            this.fileSize = -1;
            downloadResult.getContent().size = -1;
        }
        // XOR with true negates the flag: true only when the task is not cancelled.
        return taskContext.isCancelled() ^ true;
    }

    /**
     * Checks run in a fixed order, and each failure returns false with its own error code: empty
     * save path (no code), missing or HTML/WAP MIME type (5), too little free space (2), file not
     * preparable or not openable (13). Once the pooled buffer is obtained, the finally block
     * always closes the streams, returns the buffer and writes the logs, whether the method
     * returns early, completes or throws.
     */
    @Override
    protected boolean handleResponse(
            HttpResponse httpResponse,
            DownloadResult downloadResult,
            ThreadPool.TaskContext taskContext,
            int httpResponseCode) throws Exception {
        if (taskContext.isCancelled()) {
            return false;
        }
        if (!handleHeaders(httpResponse, downloadResult, taskContext)) {
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        if (TextUtils.isEmpty(this.savePath)) {
            logInfo("Downloader", "empty savepath");
            return false;
        }
        String tag = "Downloader";
        StringBuilder sb = new StringBuilder();
        sb.append("save path to ");
        sb.append(this.savePath);
        sb.append(", url: ");
        sb.append(downloadResult.getUrl());
        sb.append(", clientIp: ");
        sb.append(downloadResult.getContent().clientIp);
        sb.append(", urlIp: ");
        sb.append((this.moduleHandler == null || this.moduleHandler.getIpInfo() == null) ? "" : this.moduleHandler.getIpInfo().ip);
        logInfo(tag, sb.toString());
        String mimeType = downloadResult.getContent().mimeType;
        // An empty MIME type is rejected as well, so a response without Content-Type never reaches
        // the file.
        if (TextUtils.isEmpty(mimeType) || mimeType.contains("text/html") || mimeType.contains("text/vnd.wap.wml") || mimeType.contains("application/vnd.wap.wmlc")) {
            downloadResult.getStatus().setErrorCode(5);
            return false;
        } else if (!hasEnoughSpace(this.savePath, this.contentLength)) {
            downloadResult.getStatus().setErrorCode(2);
            return false;
        } else {
            downloadResult.setPath(this.savePath);
            long contentLength = this.contentLength;
            File file = new File(this.savePath);
            if (!DownloadTask.FileUtils.prepareFile(file, false)) {
                downloadResult.getStatus().setErrorCode(13);
                return false;
            }
            BufferPool.Buffer buffer = this.bufferPool.obtain();
            InputStream inputStream = null;
            RandomAccessFile randomAccessFile = null;
            long writtenSize = 0;
            int readCount = 0;
            try {
                inputStream = httpResponse.getEntity().getContent();
                try {
                    randomAccessFile = new RandomAccessFile(file, "rw");
                } catch (FileNotFoundException e) {
                    downloadResult.getStatus().setErrorCode(13);
                    return false;
                }
                // The existing file length is only used when the response carries a real range;
                // otherwise it is forced to 0 so a full response overwrites the file from offset
                // 0.
                long length = file.length();
                if (this.rangeStart <= 0) {
                    this.rangeStart = 0;
                    length = 0;
                }
                // Example: Content-Range 1000-1999/5000 gives totalSize 5000. Without a range,
                // length is 0, so a 3000-byte body gives totalSize 3000.
                long totalSize = this.realTotal != 0 ? this.realTotal : contentLength + length;
                long startOffset;
                if (this.rangeStart > 0) {
                    logInfo("Downloader", "[handleResponse] use rangeStart: " + this.rangeStart);
                    startOffset = this.rangeStart;
                } else {
                    logInfo("Downloader", "[handleResponse] use cachesize: " + length);
                    startOffset = length;
                }
                // If the file is shorter than the range start, for example 600 bytes for a range
                // starting at 1000, the file is extended to 1000 bytes before seeking, so the
                // write lands at the server's offset.
                if (length >= this.rangeStart) {
                    randomAccessFile.seek(this.rangeStart);
                    logInfo("Downloader", "seek file start to:" + this.rangeStart);
                } else {
                    randomAccessFile.setLength(this.rangeStart);
                    randomAccessFile.seek(this.rangeStart);
                    logInfo("Downloader", "reset file length from " + length + " to:" + this.rangeStart);
                }
                logInfo("Downloader", "start write from:" + this.rangeStart + " size:" + this.contentLength + " target size:" + this.targetSize);
                downloadResult.getContent().totalSize = totalSize;
                int bufferedSize = 0;
                int read;
                // Fill the buffer and flush it to the file whenever it is full.
                while ((read = inputStream.read(buffer.data, bufferedSize, 8192 - bufferedSize)) > 0) {
                    readCount++;
                    // A cancel returns false without writing the bytes still held in the buffer,
                    // so the file can stop short of the last full flush.
                    if (taskContext.isCancelled()) {
                        logInfo("Downloader", "cancel write file");
                        return false;
                    }
                    bufferedSize += read;
                    if (bufferedSize == 8192) {
                        updateBuffer(this.url, buffer.data, bufferedSize);
                        randomAccessFile.write(buffer.data, 0, bufferedSize);
                        writtenSize += (long) bufferedSize;
                        // Absolute position in the whole resource: bytes written by this response
                        // plus the range start. currentSize tracks it only on full-buffer flushes.
                        long position = writtenSize + startOffset;
                        this.currentSize = position;
                        downloadResult.getContent().downloadedSize += (long) bufferedSize;
                        downloadResult.getContent().realSize = writtenSize;
                        notifyProgress(this.url, totalSize, position, downloadResult.getContent().downloadedSize);
                        bufferedSize = 0;
                    }
                    downloadResult.getContent().realSize = writtenSize;
                }
                logInfo("Downloader", "count:" + read);
                // Writes the final partial buffer. currentSize is not advanced here, while
                // progress is reported with the final position.
                if (bufferedSize > 0) {
                    updateBuffer(this.url, buffer.data, bufferedSize);
                    randomAccessFile.write(buffer.data, 0, bufferedSize);
                    writtenSize += (long) bufferedSize;
                    downloadResult.getContent().downloadedSize += (long) bufferedSize;
                    notifyProgress(this.url, totalSize, writtenSize + startOffset, downloadResult.getContent().downloadedSize);
                }
                this.downloadTime = System.currentTimeMillis() - currentTimeMillis;
                downloadResult.getContent().realSize = writtenSize;
                // Verify the complete file against the md5 sent by the server.
                if (this.transferStrategy.checkMd5 && totalSize == startOffset + writtenSize && !TextUtils.isEmpty(downloadResult.getContent().serverMd5)) {
                    InputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
                    try {
                        String hexString = StringHashUtil.toHexString(StringHashUtil.md5(bufferedInputStream, bufferedInputStream.available()));
                        // Comparison is an exact string match, so a server md5 in a different
                        // letter case than toHexString produces counts as a mismatch. An empty
                        // local hash skips the check.
                        if (!TextUtils.isEmpty(hexString) && !hexString.equals(downloadResult.getContent().serverMd5)) {
                            logInfo("Downloader", "local file hash mismatch:" + hexString);
                            DownloadTask.HashCheckException hashCheckException = new DownloadTask.HashCheckException();
                            throw hashCheckException;
                        }
                    } finally {
                        ClosableUtils.closeAll(bufferedInputStream);
                    }
                }
                return true;
            } finally {
                ClosableUtils.closeAll(inputStream, randomAccessFile);
                this.bufferPool.recycle(buffer);
                logInfo("Downloader", "finish write total:" + this.contentLength + " real write:" + writtenSize + " read count:" + readCount);
                appendDetailLog(httpResponse, downloadResult, httpResponseCode, writtenSize);
            }
        }
    }

    /**
     * Builds the detail report only when something was written and the written count differs from
     * the announced content length. The report holds the message log so far, the range values,
     * every response header and the result's descriptive fields. It replaces any earlier report
     * rather than adding to it.
     */
    private void appendDetailLog(
            HttpResponse httpResponse,
            DownloadResult downloadResult,
            int httpStatus,
            long writtenSize) {
        if (writtenSize > 0 && writtenSize != this.contentLength) {
            this.detailLog = new StringBuffer();
            this.detailLog.append("downloadLog:\n").append(this.downloadLog.toString());
            this.detailLog.append("\n\nrangeStart:").append(this.rangeStart).append(" rangeEnd:").append(this.rangeEnd).append(" realTotal:").append(this.realTotal);
            if (!(httpResponse == null || httpResponse.getAllHeaders() == null)) {
                this.detailLog.append("\n\nresponse:");
                for (Header header : httpResponse.getAllHeaders()) {
                    this.detailLog.append("\nhearder name = ").append(header.getName()).append(" value ").append(header.getValue());
                }
            }
            this.detailLog.append("\n\ndownloadResult:").append("extra:").append(downloadResult.getExtra()).append("\ndetailDownloadInfo:").append(downloadResult.getDetailDownloadInfo()).append("\ndescInfo:").append(downloadResult.getDescInfo()).append("\nurl:").append(downloadResult.getUrl()).append("\npath:").append(downloadResult.getPath()).append("\nhttpStatus:").append(httpStatus);
        }
    }

    /**
     * Returns false for an empty path or any exception, true when the size is zero, negative or
     * unknown, and otherwise true only when free bytes on the containing volume are strictly
     * greater than size. Example: 4096 available blocks of 4096 bytes give 16777216 bytes, enough
     * for a 16777215-byte body but not for 16777216.
     */
    @Override
    protected boolean hasEnoughSpace(
            String path,
            long size) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            File file = new File(path);
            if (size <= 0) {
                return true;
            }
            // Walk up to the nearest existing directory to query its free space.
            while (!file.exists()) {
                file = file.getParentFile();
            }
            StatFs statFs = new StatFs(file.getAbsolutePath());
            // Both factors are widened to long before multiplying, so large volumes do not
            // overflow int.
            if (((long) statFs.getAvailableBlocks()) * ((long) statFs.getBlockSize()) <= size) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void logError(
            String tag,
            String msg,
            Throwable throwable) {
        super.logError(tag, msg, throwable);
        // Also records the message and the throwable's string form in downloadLog, so errors
        // appear in getLog and in the detail report.
        this.downloadLog.append(formatNow()).append(":").append(msg).append(",Exception:").append(throwable).append("\n");
    }

    private static String formatNow() {
        // Locks the shared formatter because instances may log from different threads at the same
        // time.
        synchronized (dateFormat) {
            return dateFormat.format(new Date());
        }
    }

    @Override
    public void logInfo(
            String tag,
            String msg) {
        super.logInfo(tag, msg);
        // Mirrors every info message into downloadLog with a millisecond timestamp.
        // handleResponse's progress messages therefore end up in the detail report.
        this.downloadLog.append(formatNow()).append(":").append(msg).append("\n");
    }

    @Override
    public String getLog() {
        return this.downloadLog.toString();
    }

    @Override
    public String getDetailLog() {
        return this.detailLog.toString();
    }
}
