/*
 * Decides per CGI request whether to retry; the default allows it.
 */
package com.lordaren.cyclone.controller

import com.tencent.qqmusicplayerprocess.network.request.CgiRequest

interface RetryController {

    fun needRetry(req: CgiRequest):Boolean {
        return true
    }
}
