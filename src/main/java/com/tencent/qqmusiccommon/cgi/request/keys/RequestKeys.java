/*
 * Member names used in the request JSON built by RequestBodyBuilder.
 */
package com.tencent.qqmusiccommon.cgi.request.keys;

public interface RequestKeys {
    String COMM_KEY = "comm";
    String MODULE_KEY = "module";
    String METHOD_KEY = "method";
    String PARAM_KEY = "param";
}
