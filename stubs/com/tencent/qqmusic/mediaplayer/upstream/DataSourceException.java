// Stand-in for the vendor audio engine's data source error (com.tencent.qqmusic.mediaplayer).
package com.tencent.qqmusic.mediaplayer.upstream;

import java.io.IOException;

public class DataSourceException extends IOException {

    private final int errorCode;

    public DataSourceException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
