/*
 * Wraps a song URL response from the server with a locally computed validity window. It picks the
 * Wi-Fi or mobile URL from the current network.
 */
package com.tencent.qqmusic.framework.manager

import android.os.SystemClock
import android.text.TextUtils
import com.tencent.blackkey.apn.ApnUtils
import com.tencent.blackkey.backend.frameworks.streaming.audio.url.ISongUrlInfo
import com.tencent.blackkey.component.logging.Logger
import com.tencent.qqmusic.framework.player.SongUrlProtocol
import kotlin.math.max
import kotlin.math.min

class SongUrlInfo(
    val uin: String,
    val fileName: String,
    val resp: SongUrlProtocol.RespUrlItem,
    private val leftTimeSecond: Long
) : ISongUrlInfo {

    /**
     * Measured with elapsedRealtime, which is monotonic, so changing the wall clock does not shift
     * validity.
     */
    private var birthTime = SystemClock.elapsedRealtime()
    /**
     * Lifetime is leftTimeSecond minus a 120-second margin, held between 600 and 3600 seconds. For
     * example, 1000 gives 880 s, 300 gives 600 s, and 5000 gives 3600 s.
     */
    private var expiration = birthTime +
            min(3600L, max(leftTimeSecond - 120L, 10 * 60L)) * 1000

    override fun isValid(): Boolean {
        return SystemClock.elapsedRealtime() < expiration
    }

    override fun getUrlByNet(): String {
        // On Wi-Fi, wifiUrl is preferred and flowUrl is used only when wifiUrl is empty. On other
        // networks flowUrl is returned even if it is empty.
        val url = if (ApnUtils.isWifi()) {
            if (TextUtils.isEmpty(resp.wifiUrl)) {
                Logger.w(TAG, "[getUrlByNet] empty wifiUrl")
                resp.flowUrl
            } else {
                resp.wifiUrl
            }
        } else {
            resp.flowUrl
        }
        return url
    }

    override fun toString(): String {
        return "StrictVkey{" +
                "uin=" + uin +
                ", fileName=" + fileName +
                ", mid=" + resp.songMid +
                ", wifiUrl=" + resp.wifiUrl +
                ", flowUrl=" + resp.flowUrl +
                ", leftTimeSecond=" + leftTimeSecond +
                ", expiration=" + expiration +
                ", birthTime=" + birthTime +
                '}'
    }

    companion object {

        private const val TAG = "SongUrlInfo"
    }
}
