/*
 * Response JSON member names; result and error codes share the name "code".
 */
package com.tencent.qqmusiccommon.cgi.response.keys;

/**
 * 响应包中使用到的字段
 */
public interface ResponseFieldKeys {
    String RESULT_CODE_KEY = "code";
    String TIMESTAMP_KEY = "ts";
    String DATA_KEY = "data";
    String ERROR_CODE_KEY = "code";
}
