package com.tencent.blackkey.backend.frameworks.network.request;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

/**
 * The common part of a cgi's answer: its code (0 for success), message and data, and the extras of
 * the response it came in.
 */
public class ResponseBase {

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public Object data;

    public transient Bundle extra;

    /** Throws when the answer lacks what its type needs; the base type needs nothing. */
    public void validate() throws ResponseInvalidException {
    }

    public String getMessage() {
        return msg;
    }

    /** Whether a successful answer must carry data. */
    public boolean isDataRequired() {
        return false;
    }
}
