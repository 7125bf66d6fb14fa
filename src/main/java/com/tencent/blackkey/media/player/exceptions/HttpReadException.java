/*
 * Read failure from an HTTP source that keeps a status code and a result state beside the message
 * and source string held by SourceReadException. toString gathers all four values for logs.
 * getLocalizedMessage gives a fixed short text carrying only the two numbers.
 */
package com.tencent.blackkey.media.player.exceptions;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.mediaplayer.upstream.SourceReadException;

public class HttpReadException extends SourceReadException {

    private final int statusCode;
    private final int resultState;

    public HttpReadException(@Nullable String msg, String dataSource, int statusCode, int resultState) {
        super(msg, dataSource);
        this.statusCode = statusCode;
        this.resultState = resultState;
    }

    public HttpReadException(String msg, @Nullable Uri uri, int statusCode, int resultState) {
        // A null Uri becomes an empty source string instead of failing on toString.
        this(msg, uri == null ? "" : uri.toString(), statusCode, resultState);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getResultState() {
        return resultState;
    }

    @Override
    public String toString() {
        return "HttpReadException{" +
                "msg='" + getMessage() + '\'' +
                ", statusCode=" + statusCode +
                ", resultState=" + resultState +
                ", source='" + getUriString() + '\'' +
                '}';
    }

    @Override
    public String getLocalizedMessage() {
        return "网络异常(" + statusCode + ":" + resultState + ")";
    }
}
