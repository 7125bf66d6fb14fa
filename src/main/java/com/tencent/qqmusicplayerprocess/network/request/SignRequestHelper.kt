/*
 * Adds "sign" and "mask" parameters to a request by passing its body and a client string to
 * MERJni.calc. Signing runs only when enableSignRequest is on, skipCommon is set and the body is
 * non-empty; otherwise any existing sign and mask are removed. The native library is loaded on
 * first use, with double-checked locking on hasInit.
 */
package com.tencent.qqmusicplayerprocess.network.request

import android.text.TextUtils
import com.tencent.qqmusic.modular.framework.encrypt.logic.MERJni
import com.tencent.qqmusicplayerprocess.network.RequestArgs
import com.tencent.qqmusicplayerprocess.network.params.CommonParamPacker
import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.CycloneLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Convenient util class to sign request.
 */
object SignRequestHelper {

    private const val TAG: String = "SignRequestHelper"

    private const val NULL = "null"

    /**
     * Whether the native signing library has been loaded.
     */
    private val hasInit = AtomicBoolean(false)

    /**
     * Null or empty values become the literal text "null", so each field keeps its place in the
     * &-joined string.
     */
    private fun nonEmpty(arg: String?): String = if (TextUtils.isEmpty(arg)) NULL else arg!!

    @JvmStatic
    fun generate(arg: RequestArgs, content: ByteArray?) {
        if (!Cyclone.config.enableSignRequest ||
            !arg.skipCommon ||
            content == null ||
            content.isEmpty()
        ) {
            arg.removeParam("sign")
            arg.removeParam("mask")
            return
        }
        // The native library is loaded once, before any call signs.
        if (!hasInit.get()) {
            // Checking again inside the lock keeps two threads that both saw false from loading
            // the library twice.
            synchronized(this) {
                if (!hasInit.get()) {
                    MERJni.loadLibrary()
                    hasInit.set(true)
                }
            }
        }
        CycloneLog.debug(TAG, "[generate] start sign")
        // The fields are joined with &: client type, client version, IMEI, model, the current time
        // in ms, the udid from the merged common params, and the fixed "android".
        val customStr = listOf(
            Cyclone.env.clientType.toString(),
            Cyclone.env.clientVersion.toString(),
            nonEmpty(Cyclone.current.getImei()),
            nonEmpty(Cyclone.current.getModel()),
            System.currentTimeMillis().toString(),
            nonEmpty(CommonParamPacker.getInstance().mergeParams(null)["udid"]),
            CLIENT_CUSTOM_STR
        ).joinToString("&")
        // 算签名
        val signStr = MERJni.calc(content, customStr.toByteArray(Charsets.UTF_8))

        // The calc result is split on a space into sign and mask. With fewer than two parts the
        // method returns and leaves the args as they were, including any sign or mask already in
        // them.
        val signArray = signStr.split(" ")
        if (signArray.size < 2) {
            CycloneLog.debug(TAG, "[generate] size error")
            return
        }
        val sign = signArray[0]
        val mask = signArray[1]
        arg.putParam("sign", sign)
        arg.putParam("mask", mask)

        CycloneLog.info(TAG, "[generate] end  content:${content.toString(Charsets.UTF_8)}  custom:$customStr  sign:$sign  mask:$mask")
    }

    private const val CLIENT_CUSTOM_STR = "android"
}
