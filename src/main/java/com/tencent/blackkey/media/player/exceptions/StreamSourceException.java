/*
 * Checked exception for a failing stream source that records which provider failed and the URI
 * string involved, with an optional cause. The three-argument constructor passes a null cause.
 */
package com.tencent.blackkey.media.player.exceptions;

public class StreamSourceException extends Exception {
    private final String provider;
    private final String uriString;

    public StreamSourceException(String provider, String msg, String uriString) {
        this(provider, msg, uriString, null);
    }

    public StreamSourceException(String provider, String msg, String uriString, Throwable throwable) {
        super(msg, throwable);
        this.provider = provider;
        this.uriString = uriString;
    }

    public String getProvider() {
        return provider;
    }

    public String getUriString() {
        return uriString;
    }
}
