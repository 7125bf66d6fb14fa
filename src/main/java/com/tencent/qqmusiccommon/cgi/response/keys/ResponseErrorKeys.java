/*
 * JSON member names for the error code, sub-code and message in responses.
 */
package com.tencent.qqmusiccommon.cgi.response.keys;

public interface ResponseErrorKeys {
    String CODE_KEY = "code";
    String SUBCODE_KEY = "subcode";
    String MSG_KEY = "msg";
}
