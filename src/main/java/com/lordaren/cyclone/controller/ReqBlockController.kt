/*
 * Gives default answers for request blocking: unblocking is allowed, no request is blocked,
 * offline mode is off.
 */
package com.lordaren.cyclone.controller

import com.tencent.qqmusicplayerprocess.network.RequestArgs

interface ReqBlockController {
    /**
     * 是否能够被拦截
     */
    fun canUnBlock(): Boolean {
        return true
    }

    /**
     * 是否拦截请求
     */
    fun blockRequest(args: RequestArgs): Boolean {
        // By default every request passes.
        return false
    }

    /**
     * 进入离线模式
     */
    fun offlineMode(args: RequestArgs): Boolean {
        return false
    }
}
