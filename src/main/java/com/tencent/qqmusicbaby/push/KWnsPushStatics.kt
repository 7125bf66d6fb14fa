/*
 * Reports each stage of a push's life (arrival, display, click, dislike, dismiss, block) to the
 * WnsAdapter by queuing an action on ActionDispatcher. Instances for the same push id share one
 * cached PushReportBean, so fields set by from() carry into later reports. The final events
 * (click, dismiss, dislike, block) drop that cache entry.
 */
package com.tencent.qqmusicbaby.push

import android.annotation.SuppressLint
import com.tencent.qqmusic.adapter.ActionDispatcher
import com.tencent.qqmusic.module.common.function.Action1
import com.lordaren.cyclone.builder.adapter.PushReportBean
import com.lordaren.cyclone.builder.adapter.WnsAdapter
import java.util.HashMap

class KWnsPushStatics private constructor(pushId: Long) {
    private val pushId: Long
    private val bean: PushReportBean

    fun arrive() {
        statics(1)
    }

    fun notification() {
        statics(2, Action1 { it.sendTime = System.currentTimeMillis() / 1000 })
    }

    fun click() {
        statics(3)
        // Removing the cache entry only affects later find() or from() calls. This instance and
        // its queued report keep their own bean reference.
        markEnd()
    }

    fun dismiss() {
        statics(5)
        markEnd()
    }

    fun dislike() {
        statics(4)
        markEnd()
    }

    fun block(reason: Int) {
        statics(10, Action1 { it.blockedReason = reason })
        markEnd()
    }

    private fun fill(data: PushData): KWnsPushStatics {
        bean.id = data.pushId.toString()
        bean.platform = convertFromType(data.fromType)
        bean.clientTime = 0
        return this
    }

    private fun markEnd() {
        pushInfoCache.remove(pushId)
    }

    /**
     * The bean is changed inside the dispatched action. The optional builder runs first and
     * reportType is written last, just before reportPush.
     */
    private fun statics(type: Int, build: Action1<PushReportBean>? = null) {
        ActionDispatcher.dispatch(Action1<WnsAdapter> { wnsAdapter ->
            build?.call(bean)
            bean.reportType = type
            wnsAdapter.reportPush(bean)
        })
    }

    companion object {
        // One report bean per push id, shared until the push reaches a final state.
        @SuppressLint("UseSparseArrays")
        private val pushInfoCache = HashMap<Long, PushReportBean>()
        @JvmStatic
        fun find(pushId: Long): KWnsPushStatics {
            return KWnsPushStatics(pushId)
        }

        @JvmStatic
        fun from(data: PushData): KWnsPushStatics {
            return KWnsPushStatics(data.pushId).fill(data)
        }

        @JvmStatic
        private fun convertFromType(fromType: Int): Int {
            // Maps a push source type to a report platform code. For example, fromType 5 gives 3,
            // and any unlisted type reports 0.
            return when (fromType) {
                4 -> 4
                5 -> 3
                6 -> 2
                7 -> 6
                else -> 0
            }
        }
    }

    init {
        this.pushId = pushId
        bean = pushInfoCache.getOrPut(pushId) { PushReportBean() }
    }
}
