/*
 * Unchecked exception holding three player error codes. Its message joins them with dashes, so
 * codes 1, -5 and 2 give the message "1--5-2".
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.exceptions;

public final class CommonPlayerException extends RuntimeException {
    public CommonPlayerException(int what, int error, int extra) {
        super(what + "-" + error + "-" + extra);
        this.what = what;
        this.error = error;
        this.extra = extra;
    }

    private final int what;
    private final int error;
    private final int extra;

    public final int getWhat() {
        return what;
    }

    public final int getError() {
        return error;
    }

    public final int getExtra() {
        return extra;
    }
}
