/*
 * Exception carrying a numeric download error code, which is also its message; the download Single
 * fails with it.
 */
package com.tencent.blackkey.backend.frameworks.downloadservice;

/**
 * 下载发生错误时抛出的异常
 */

public class DownloadTaskException extends Exception {
    private static final long serialVersionUID = 1L;
    private int mErrorCode;

    DownloadTaskException(int errorCode) {
        // The message is the code in decimal, so code -5 gives the message "-5".
        super(String.valueOf(errorCode));
        mErrorCode = errorCode;
    }

    /**
     * 获取错误码
     * @return 错误码值
     */
    public int getErrorCode() {
        return mErrorCode;
    }
}
