/*
 * Feeds the FFT of a live audio session into FftComputeHelper. The constructor attaches an Android
 * Visualizer to the session, registers a listener for FFT captures only, sets the capture size to
 * the helper's 1024-byte block, then enables capture. Each capture goes to setCaptureFft, and
 * glUpdateFftData just delegates to the helper, which applies its own throttle.
 */
package com.tencent.intoo.effect.fft.ext

import android.media.audiofx.Visualizer
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.effect.fft.FftDataProvider
import com.tencent.intoo.effect.fft.FftDataProvider.In
import com.tencent.intoo.effect.fft.FftDataProvider.Out

class SystemFftDataProvider(private val audioSessionId: Int, updateFrameRate: Int = FftComputeHelper.DEFAULT_UPDATE_FRAME_RATE) : FftDataProvider {

    private val fftHelper: FftComputeHelper = FftComputeHelper(updateFrameRate)
    private val visualizer: Visualizer

    private inner class SimpleDataCaptureListener : Visualizer.OnDataCaptureListener {
        override fun onWaveFormDataCapture(visualizer: Visualizer?, waveform: ByteArray?, samplingRate: Int) {
        }

        override fun onFftDataCapture(visualizer: Visualizer, fft: ByteArray?, samplingRate: Int) {
            // A block of the wrong size is dropped with a debug log; a null block is ignored.
            if (fft != null && !fftHelper.setCaptureFft(fft)) {
                LogUtil.d(TAG, "fail to update capture fft, size=${fft.size}")
            }
        }
    }

    init {
        // Session ids of zero or below are rejected before any Visualizer is created.
        if (audioSessionId <= 0) {
            throw IllegalArgumentException("you need to provide a valid audio session id! ")
        }
        visualizer = Visualizer(audioSessionId)
        // Visualizer capture rates are in millihertz, so the default 20 updates a second asks for
        // 40000 mHz (40 captures a second), capped at the device maximum.
        val captureRate = Math.min(updateFrameRate * 2 * 1000, Visualizer.getMaxCaptureRate())
        visualizer.setDataCaptureListener(
            SimpleDataCaptureListener(),
            captureRate, false, true
        )

        // The size is set before setEnabled(true) because Visualizer refuses size changes while
        // enabled; failure of either step throws IllegalStateException.
        if (visualizer.setCaptureSize(FftComputeHelper.FFT_SIZE * 2) != Visualizer.SUCCESS) {
            throw IllegalStateException("can not set capture size to ${FftComputeHelper.FFT_SIZE * 2}")
        }
        if (visualizer.setEnabled(true) != Visualizer.SUCCESS) {
            throw IllegalStateException("can not enable visualizer")
        }
    }

    override fun glUpdateFftData(
        @In presentationTimeMs: Long,
        @In fallSpeed: Float,
        @Out prevFft: FloatArray,
        @Out fft: FloatArray
    ) {
        fftHelper.glUpdateFftData(presentationTimeMs, fallSpeed, prevFft, fft)
    }

    fun setEnable(enable: Boolean) {
        visualizer.setEnabled(enable)
    }

    fun release() {
        // After release no further blocks reach the helper.
        visualizer.release()
    }

    companion object {
        private const val TAG = "SystemFftDataProvider"
    }
}
