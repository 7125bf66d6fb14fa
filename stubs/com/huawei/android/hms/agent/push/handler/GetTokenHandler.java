// Stand-in for the Huawei HMS push agent (not available): the result of a token request.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rst);
}
