package com.tencent.qqmusic.framework.network

import com.tencent.qqmusic.framework.utils.rxMusicRequest
import com.tencent.qqmusicplayerprocess.network.RequestArgs
import io.reactivex.Single

/**
 * A module request as a Single of its first item's data in the caller's class: a failed request,
 * an item with a nonzero code and data that does not convert end in ModuleRequestException.
 */
object RxRequestHelper {

    @JvmStatic
    fun <T> rxModuleRequest(args: RequestArgs, cls: Class<T>): Single<T> =
        rxMusicRequest(args).map { resp ->
            val item = resp.items.values.firstOrNull()
                ?: throw ModuleRequestException(resp, -1, args)
            if (item.code != 0) {
                throw ModuleRequestException(resp, item.code, args)
            }
            item.converter?.parse(item.getValue<Any>(), cls)
                ?: throw ModuleItemRequestException(item.json?.toString(), item.code, args)
        }
}
