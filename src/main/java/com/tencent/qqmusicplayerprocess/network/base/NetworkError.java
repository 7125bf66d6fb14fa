/*
 * Exception that carries an integer error code, a text message and, optionally, the
 * NetworkResponse that came back; Request.buildErrorResponse turns it into a CommonResponse using
 * that response's status code and headers.
 */
package com.tencent.qqmusicplayerprocess.network.base;

import com.tencent.qqmusicplayerprocess.network.netlog.NetworkLog;

public class NetworkError extends Exception {

    private static final String TAG = "NetworkError";

    public int error;
    public String message;
    public NetworkResponse response;

    public NetworkError(int error, Throwable cause, NetworkResponse response) {
        this.error = error;
        // When cause is null, message stays null; otherwise message is the cause's toString().
        if (cause != null) {
            this.message = cause.toString();
            NetworkLog.formatMessage("NetworkError", cause);
        }
        this.response = response;
    }

    public NetworkError(int error, Throwable cause) {
        this(error, cause, null);
    }

    public NetworkError(int error, String message, NetworkResponse response) {
        this.error = error;
        this.message = message;
        this.response = response;
    }

    /**
     * response is left null here, so buildErrorResponse reports a status code of -1 and no headers
     * for this error.
     */
    public NetworkError(int error, String message) {
        this.error = error;
        this.message = message;
    }

    @Override
    public String toString() {
        return "{"
                + "error=" + error
                + ",message=" + message
                + ",networkResponse=" + (response == null ? "null" : response.toString())
                + "}";
    }
}
