package com.tencent.qqmusicbaby.push

import org.json.JSONObject

/**
 * A push message with its outer JSON parsed: the routing fields (target, musicid, type) and the
 * inner "content".
 */
class PushDataWrapper(pushData: PushData) {
    val json: JSONObject = JSONObject(pushData.json)
    val fromType: Int = pushData.fromType
    val coldStart: Boolean = pushData.coldStart
}
