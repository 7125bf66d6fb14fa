/*
 * Decodes a WNS push Intent into one UTF-8 string per PushData entry, or an empty list when
 * push.type is missing or not 1.
 */
package com.lordaren.cyclone.push

import android.content.Intent
import com.tencent.wns.data.PushData

object PushParser {

    @JvmStatic
    fun onWnsPushReceive(intent: Intent): List<String>? {
        val list = ArrayList<String>()
        try {
            if (intent.getIntExtra("push.type", 0) != 1) {
                return list
            }
            val dataList = PushData.fromIntent(intent)
            if (dataList.isNotEmpty()) {
                dataList.forEach {
                    list.add(String(it.data, Charsets.UTF_8))
                }
            }
        } catch (e: Throwable) {
        }
        return list
    }
}
