/*
 * Collects what one download task ended with. The result owns three parts, Status, Content and
 * TimeRecord, which are created with it and never replaced, so writers fill them in through the
 * getters. Status holds the success flag, error code, exception and retrying flag. Content holds
 * sizes and server details, and TimeRecord holds timing. getResultCode derives a single code from
 * Status, and the report exists only after createReport.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.downloader;

/**
 * What one download task ended with: its status, what was received and where it was written.
 */
public class DownloadResult {

    private final String url;
    /**
     * Final and created eagerly, so getStatus never returns null and every holder of the result
     * sees the same object.
     */
    private final Status status = new Status();
    private final Content content = new Content();
    private final TimeRecord timeRecord = new TimeRecord();
    private DownloadReport report;
    private String path;
    private String extraMessage;
    private String detailDownloadInfo;
    private String descInfo;
    private Object extra;
    public String sizeLog;

    public DownloadResult(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Status getStatus() {
        return status;
    }

    public Content getContent() {
        return content;
    }

    public TimeRecord getTimeRecord() {
        return timeRecord;
    }

    /**
     * Each call replaces the stored report with a new, empty one, so data in an earlier report is
     * lost. getReport returns null until this has been called.
     */
    public DownloadReport createReport() {
        report = new DownloadReport();
        return report;
    }

    public DownloadReport getReport() {
        return report;
    }

    /** The error code of a failed download, 0 once it succeeded. */
    public int getResultCode() {
        // After setErrorCode(7) and then markSuccess this returns 0, because markSuccess also
        // zeroes the code. A fresh result, which has neither succeeded nor had a code set, also
        // returns 0.
        return status.isSucceed() ? 0 : status.getErrorCode();
    }

    public String getExtraMessage() {
        return extraMessage;
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    public String getDetailDownloadInfo() {
        return detailDownloadInfo;
    }

    public void setDetailDownloadInfo(String detailDownloadInfo) {
        this.detailDownloadInfo = detailDownloadInfo;
    }

    public String getDescInfo() {
        return descInfo;
    }

    public Object getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "DownloadResult{url=" + url + ", path=" + path + ", succeed=" + status.isSucceed()
                + ", errorCode=" + status.getErrorCode() + ", httpStatus=" + status.httpStatus + "}";
    }

    /**
     * Error codes: 2 no space, 3 bad http status, 5 bad content type, 6 no network, 7 connect
     * timeout, 8 protocol error, 9 read timeout, 10 socket error, 11 io error, 12 range not
     * satisfiable, 13 file can't be written, 14 illegal state, 15 hash mismatch, 16 no response.
     */
    public static class Status {
        public int httpStatus;
        private int errorCode;
        private boolean succeed;
        private boolean retrying;
        private Throwable exception;

        /**
         * Clears the success flag, so whichever of setErrorCode and markSuccess is called last
         * decides the outcome.
         */
        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            this.succeed = false;
        }

        public int getErrorCode() {
            return errorCode;
        }

        /**
         * Also clears success, but markSuccess does not clear the exception, so getReason can
         * still show it after a later success.
         */
        public void setException(Throwable exception) {
            this.exception = exception;
            this.succeed = false;
        }

        public Throwable getException() {
            return exception;
        }

        public void markSuccess() {
            succeed = true;
            errorCode = 0;
        }

        public boolean isSucceed() {
            return succeed;
        }

        public void setRetrying(boolean retrying) {
            this.retrying = retrying;
        }

        public boolean isRetrying() {
            return retrying;
        }

        /**
         * Gives "errorCode=7" when there is no exception, and otherwise appends ", exception="
         * followed by the throwable's toString.
         */
        public String getReason() {
            return "errorCode=" + errorCode + (exception == null ? "" : ", exception=" + exception);
        }
    }

    /** What was received. Sizes are in bytes. */
    public static class Content {
        /**
         * DownloadTask.handleResponse sets length to the entity's length, which is -1 when
         * unknown. It sets size and totalSize to that length plus startOffset, and sets realSize
         * and downloadedSize to the bytes written in the current attempt only.
         */
        public long length;
        public long size;
        public long totalSize;
        public long realSize;
        public long downloadedSize;
        public long startOffset;
        public long lastModified;
        public String mimeType;
        public String encoding;
        public String clientIp;
        public String serverCheck;
        public String serverMd5;
    }

    public static class TimeRecord {
        public long startTime;
        public long endTime;
        public long duration;

        /**
         * The duration is end minus start, with no checks: start 1000 and end 1350 give 350.
         */
        public void setTime(long start, long end) {
            startTime = start;
            endTime = end;
            duration = end - start;
        }
    }
}
