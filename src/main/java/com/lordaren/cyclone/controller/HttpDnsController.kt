/*
 * Decides per request whether HTTP DNS is used; default always yes.
 */
package com.lordaren.cyclone.controller

import com.tencent.qqmusicplayerprocess.network.base.Request

interface HttpDnsController {
    fun needHttpDns(req: Request): Boolean = true
}
