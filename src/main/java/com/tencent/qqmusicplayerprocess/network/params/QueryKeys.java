/*
 * String constants for query parameter names such as module, method, param, page and limit.
 */
package com.tencent.qqmusicplayerprocess.network.params;

public interface QueryKeys {

    String MODULE = "module";
    String METHOD = "method";
    String PARAM = "param";

    String CID = "cid";

     String JSONP = "jsonp";

    String PAGE = "page";

    String LIMIT = "limit";

    String HOST_UIN = "hostuin";

    String CTX = "ctx";



}
