/*
 * Holds the WNS settings and default behaviour that subclasses override. Error codes move between
 * real and WNS form through two offsets: wnsCodeOffset is always added, and wnsOfflineOffset is
 * stacked on top of it for offline codes. enable() decides whether a request goes through WNS. It
 * checks the base URL, the body size and whether this process controls the network. Most hooks do
 * nothing or return null or false, so subclasses supply the real client, executor and push
 * handling.
 */
package com.lordaren.cyclone.builder.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.tencent.qqmusic.module.common.device.DeviceBrand
import com.tencent.qqmusic.module.common.event.CallbackProxy
import com.tencent.qqmusicplayerprocess.network.RequestArgs
import com.tencent.qqmusicplayerprocess.network.base.Request
import com.tencent.qqmusicplayerprocess.network.base.RequestExecutor
import com.tencent.qqmusicplayerprocess.network.netlog.NetworkLog
import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.builder.controller.base.SpValueProxy
import com.lordaren.cyclone.builder.controller.base.ValueProxy
import com.lordaren.cyclone.builder.monitor.WnsMonitor

open class WnsAdapter {
    companion object {
        private const val TAG = "WnsAdapter"
    }

    /**
     * WNS 初始化参数
     */
    @JvmField
    var initConfig: WnsInitConfig = WnsInitConfig()

    /**
     * WNS返回错误码的拼接值
     *
     */
    @JvmField
    var wnsCodeOffset: Int = 2000000

    /**
     * 离线模式错误码拼接值.
     *  离线模式错误码为 wnsCodeOffset + wnsOfflineOffset, wnsOfflineOffset默认值为100000
     */
    @JvmField
    var wnsOfflineOffset: Int = 100000

    /**
     * Session更新时长
     */
    @JvmField
    var sessionUpdateTime: Long = 10

    @Deprecated("It's wrong value, will remove in future")
    @JvmField
    var disableCount: Long = Integer.MAX_VALUE.toLong()

    /**
     * The current id comes from an SpValueProxy under the key SP_KEY_WID_CACHE. currentId() reads
     * it through this field, so assigning another ValueProxy changes where the id comes from.
     */
    @JvmField
    var wnsId: ValueProxy<Long> = SpValueProxy<Long>("SP_KEY_WID_CACHE")

    /**
     * WNS错误码是否是网络错误
     * @param originCode 错误码
     */
    open fun isNetErrorCode(originCode: Int): Boolean {
        // True only above wnsCodeOffset + wnsOfflineOffset, both read from the adapter installed
        // on this adapter; with defaults, 2100001 and up.
        return originCode > (wnsCodeOffset + wnsOfflineOffset)
    }

    /**
     * wns错误码 -> 真实的错误码
     * @param wnsCode wns错误码
     */
    open fun fromWnsCode(wnsCode: Int): Int {
        // Example with the defaults: 2100005 becomes 100005, which is above 100000, so the result
        // is 5. 2000005 gives 5 directly. Exactly 2100000 stays 100000, and any input below
        // wnsCodeOffset gives a negative code.
        var code = wnsCode - wnsCodeOffset
        if (code > wnsOfflineOffset) {
            code -= wnsOfflineOffset
        }
        return code
    }

    /**
     * 真实错误码 -> wns错误码
     * @param originCode 真实错误码
     */
    open fun toWnsCode(originCode: Int): Int {
        // Only wnsCodeOffset is added, never wnsOfflineOffset. So a real code above
        // wnsOfflineOffset does not survive the round trip: 150000 becomes 2150000, and
        // fromWnsCode turns that into 50000.
        return wnsCodeOffset + originCode
    }

    /**
     * Listeners for WNS events are registered on and dispatched through this proxy.
     */
    @JvmField
    val monitor = CallbackProxy<WnsMonitor>()

    open fun enable(args: RequestArgs): Boolean {
        // All three conditions must hold: a non-empty base URL, a body shorter than 512000, and
        // Cyclone.env.controller true.
        val len = Request.getArgsBodyLength(args)
        val ret = !TextUtils.isEmpty(args.baseUrl) &&
                len < 512000 && Cyclone.env.controller
        // Every decision is logged under the request id, together with the command code and body
        // length.
        NetworkLog.logInfo(
            args.requestId,
            TAG,
            "[isWns]=%b cmd=%d,reqLen=%d",
            ret,
            args.code,
            len
        )
        return ret
    }

    open fun currentId(): Long {
        return wnsId.get()
    }

    open fun initContext(context: Context) {
    }

    open fun registerPushToken(token: String) {
    }

    open fun reportPush(bean: PushReportBean) {
    }

    open fun setLogEnable(enable: Boolean) {
    }

    open fun getLogPath(): String? {
        return null
    }

    /**
     * The base decision is delegated to the configured process names.
     */
    open fun isWnsProcess(): Boolean {
        return Cyclone.config.processNames.isWnsProcess()
    }

    open fun bindUid(uid: String?) {
    }

    open fun unbindUid() {
    }

    open fun setHostType(type: Int, ip: String, port: Int) {
    }

    open fun setQImei(qimei: String) {
    }

    /**
     * 设置Wns系统后台前台状态
     * @param isBackground true：后台，false：前台
     */
    open fun setWnsBackground(isBackground: Boolean) {
    }

    open fun isOppoSeries() = DeviceBrand.isOppo()
    open fun getSvrAddress(): String? {
        return null
    }

    open fun getServiceName(): Class<*>? {
        return null
    }

    /**
     * 获取Wns请求处理器
     */
    open fun createRequestExecutor(): RequestExecutor? {
        // With null, no WNS executor exists until a subclass supplies one.
        return null
    }

    open fun onWnsPushReceive(intent: Intent): List<String>? {
        return null
    }

    /**
     * The base adapter treats no code as offline or timeout and never reports failure.
     */
    open fun isOfflineCode(originCode: Int): Boolean {
        return false
    }

    open fun isTimeoutCode(originCode: Int): Boolean {
        return false
    }

    open fun hasFailed() = false

    open fun setFailLimit(retryLimit: Int) {
    }

    open fun init() {
    }
}
