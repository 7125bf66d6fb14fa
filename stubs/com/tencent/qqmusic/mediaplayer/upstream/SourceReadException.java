// Stand-in for the vendor audio engine's read error (com.tencent.qqmusic.mediaplayer).
package com.tencent.qqmusic.mediaplayer.upstream;

import java.io.IOException;

/**
 * Reading the data of uriString failed.
 */
public class SourceReadException extends IOException {

    private final String uriString;

    public SourceReadException(String message, String uriString) {
        super(message);
        this.uriString = uriString;
    }

    public String getUriString() {
        return uriString;
    }
}
