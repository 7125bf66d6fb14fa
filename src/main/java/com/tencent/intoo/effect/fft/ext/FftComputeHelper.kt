/*
 * Turns raw FFT bytes into a smoothed spectrum in the 0..1 range for rendering. A capture thread
 * hands a 1024-byte block to setCaptureFft, which copies it into fftCopy and raises isFftUpdate
 * under fftUpdateLock. glUpdateFftData later consumes that block at most once per frameInterval,
 * under the same lock. It writes 16 bin levels, spread over 121 array slots with eased fill
 * between them, then limits how fast levels fall and updates peaks.
 */
package com.tencent.intoo.effect.fft.ext

import android.os.SystemClock
import androidx.annotation.FloatRange
import com.tencent.intoo.effect.fft.FftDataProvider
import com.tencent.intoo.effect.fft.FftDataProvider.In
import com.tencent.intoo.effect.fft.FftDataProvider.Out
import kotlin.math.PI
import kotlin.math.hypot
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.sin

class FftComputeHelper(updateFrameRate: Int = DEFAULT_UPDATE_FRAME_RATE) : FftDataProvider {
    init {
        require(updateFrameRate > 0)
    }

    /**
     * Milliseconds between accepted updates; the default rate of 20 gives 50 ms.
     */
    private val frameInterval = 1000f / updateFrameRate

    private val fftUpdateLock = Any()

    /**
     * 频谱更新标记
     */
    private var isFftUpdate = false

    /**
     * Starts at 0, so the first flagged call passes the interval check as soon as elapsedRealtime
     * exceeds frameInterval.
     */
    private var lastUpdateTime = 0L

    /**
     * Snapshot of the caller's fft from the previous update, used by the fall-limiting filter; it
     * is reallocated when the caller's array size changes.
     */
    private var latestFftData = FloatArray(0)

    // 临时存储数据，生效后会在 update 中转换
    private val fftCopy = ByteArray(FFT_SIZE * 2)

    fun setCaptureFft(fft: ByteArray): Boolean {
        // Only a block of exactly FFT_SIZE * 2 bytes is accepted; any other size leaves the stored
        // block and the flag untouched and returns false.
        return if (fft.size == fftCopy.size) {
            synchronized(fftUpdateLock) {
                fft.copyInto(fftCopy)
                isFftUpdate = true
            }
            true
        } else {
            false
        }
    }

    /**
     * @param presentationTimeMs 当前播放进度
     * @param fallSpeed  能量值每次更新时的下降量
     * @param prevFft 之前帧能量值
     * @param fft 当前帧能量值
     */
    override fun glUpdateFftData(
        @In presentationTimeMs: Long,
        @In fallSpeed: Float,
        @Out prevFft: FloatArray,
        @Out fft: FloatArray
    ) {
        if (!isFftUpdate) {
            // 数据未更新，直接返回
            return
        }
        val currentTimeMs = SystemClock.elapsedRealtime()
        // A flagged block waits until more than frameInterval ms have passed since the last
        // conversion.
        if (currentTimeMs - lastUpdateTime > frameInterval) {
            synchronized(fftUpdateLock) {
                // 必须保证需要更新
                if (latestFftData.size != fft.size) {
                    latestFftData = FloatArray(fft.size)
                }
                fft.copyInto(latestFftData)
                (FREQ_INDEX_BEGIN..FREQ_INDEX_END).forEach { fftIdx ->
                    val freqReal = fftCopy[2 * 2 * fftIdx + 2]
                    val freqImag = fftCopy[2 * 2 * fftIdx + 3]
                    val strength = hypot(kotlin.math.abs(freqReal.toInt()).toDouble(), kotlin.math.abs(freqImag.toInt()).toDouble()).toFloat()
                    val amplifier = strength / 32768
                    // For example, real 3 and imag 4 give strength 5, amplifier about 1.53e-4, db
                    // about -76.3 and value about 0.15; a zero magnitude maps to -90 dB, which is
                    // 0.
                    val db = if (amplifier > 0) 20f * log10(amplifier.toDouble()).toFloat() else -90f
                    val value = (db + 90f) / 90f
                    // Bins land at slots 0, 8, ..., 120, so fft and prevFft need at least 121
                    // elements; the seven slots after the previous bin are eased toward this one.
                    val index = fftIdx * 8
                    // 填充
                    if (fftIdx > 0) {
                        val tmp = fft[index - 8]
                        fft[index - 8 + 1] = interpolate(tmp, value, 0.125f)
                        fft[index - 8 + 2] = interpolate(tmp, value, 0.25f)
                        fft[index - 8 + 3] = interpolate(tmp, value, 0.375f)
                        fft[index - 8 + 4] = interpolate(tmp, value, 0.5f)
                        fft[index - 8 + 5] = interpolate(tmp, value, 0.625f)
                        fft[index - 8 + 6] = interpolate(tmp, value, 0.75f)
                        fft[index - 8 + 7] = interpolate(tmp, value, 0.875f)
                    }

                    fft[index] = value
                }

                // 基本滤波，避免突变
                fft.forEachIndexed { index, v ->
                    if (v < latestFftData[index] - 0.1f) {
                        fft[index] = max(latestFftData[index] - 0.1f, 0f)
                    }
                    // 当前能量大于之前的能量，直接更新到当前
                    // 否则做平滑
                    prevFft[index] = if (prevFft[index] < v) {
                        v
                    } else {
                        (prevFft[index] - fallSpeed).coerceIn(0f, 1f)
                    }
                }
                isFftUpdate = false
                lastUpdateTime = SystemClock.elapsedRealtime()
            }
        }
    }

    /**
     * Uses the same flag, throttle and lock sequence as glUpdateFftData, running action in place
     * of the conversion.
     */
    private inline fun updateLockedIfNeeded(action: () -> Unit) {
        if (!isFftUpdate) {
            // 数据未更新，直接返回
            return
        }
        val currentTimeMs = SystemClock.elapsedRealtime()
        if (currentTimeMs - lastUpdateTime > frameInterval) {
            synchronized(fftUpdateLock) {
                // 必须保证需要更新
                action()
                isFftUpdate = false
                lastUpdateTime = SystemClock.elapsedRealtime()
            }
        }
    }

    private fun interpolate(from: Float, to: Float, @FloatRange(from = 0.0, to = 1.0) percent: Float): Float {
        require(percent in 0.0..1.0)
        // Sine easing: (sin(pπ − π/2) + 1) / 2 runs from 0 to 1, so p = 0.25 gives about 0.146 and
        // p = 0.5 gives 0.5.
        return from + ((to - from) * (sin(percent * PI + -Math.PI / 2) + 1) / 2).toFloat()
    }

    companion object {
        const val FFT_SIZE = 512

        const val FREQ_INDEX_BEGIN = 0
        const val FREQ_INDEX_END = 15

        const val DEFAULT_UPDATE_FRAME_RATE = 20
    }

}
