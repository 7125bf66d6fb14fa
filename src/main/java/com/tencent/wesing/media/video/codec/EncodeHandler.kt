/*
 * Runs a VideoEncoder on one looper thread, driven only by messages: prepare keeps the per-frame
 * callback, start starts the encoder and builds the drawing program, each encode draws the current
 * texture into a timed frame, and stop reports completion. All messages run on this thread in
 * queue order, so a texture set just before an encode is the one drawn.
 */
package com.tencent.wesing.media.video.codec

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.annotation.RequiresApi
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.component.codec.VideoEncoder
import com.tencent.wesing.media.video.glutil.FullFrameRect
import com.tencent.wesing.media.video.glutil.Texture2dProgram

@RequiresApi(21)
class EncodeHandler(private val videoEncoder: VideoEncoder, looper: Looper) : Handler(looper) {

    companion object {
        const val TAG = "EncodeHandler"
        const val MSG_PREPARE = 1
        const val MSG_START = 2
        const val MSG_ENCODE = 3
        const val MSG_STOP = 4
        const val MSG_RELEASE = 5
        const val MSG_SETTEXTURE = 6
    }

    private var textureId = 0
    private var encoderCallback: IEncoderCallback? = null
    private var completeCallback: ICompleteCallback? = null
    private var fullFrameRect: FullFrameRect? = null
    /**
     * Keeps repeated START or STOP messages from calling videoEncoder.start or stop twice in a
     * row.
     */
    private var isStarted = false
    /**
     * Identity matrix passed to every draw, so the texture is drawn without flipping or scaling.
     */
    private val transform = floatArrayOf(
        1f, 0f, 0f, 0f,
        0f, 1f, 0f, 0f,
        0f, 0f, 1f, 0f,
        0f, 0f, 0f, 1f
    )

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            MSG_PREPARE -> {
                msg.obj?.run {
                    if (this is IEncoderCallback) {
                        encoderCallback = this
                    }
                }
            }
            MSG_START -> {
                start()
            }
            MSG_ENCODE -> {
                // timestamp is split into arg1 (high 32 bits) and arg2 (low 32 bits)
                val encodeTime: Long = msg.arg1.toLong() shl 32 or (msg.arg2.toLong() and 0xffffffffL)
                // For example, 3,000,000,000 ns arrives as arg1 0 and arg2 -1,294,967,296; masking
                // the low half restores 3,000,000,000.
                encode(encodeTime)
                encoderCallback?.onEncode(null, 0, 0L)
            }
            MSG_STOP -> {
                msg.obj?.run {
                    if (this is ICompleteCallback) {
                        completeCallback = this
                    }
                }
                // The callback is stored first so onComplete runs after the encoder has stopped,
                // on this thread.
                stop()
                completeCallback?.onComplete()
            }
            MSG_RELEASE -> {
                release()
            }
            MSG_SETTEXTURE -> {
                textureId = msg.arg1
            }
        }
    }

    fun start() {
        LogUtil.i(TAG, "encode start")
        if (!isStarted) {
            videoEncoder.start()
            isStarted = true
        }
        // Rebuilt on every start, even if the encoder was already started.
        fullFrameRect = FullFrameRect(Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D))
    }

    fun stop() {
        LogUtil.i(TAG, "encode stop")
        if (isStarted) {
            videoEncoder.stop()
            isStarted = false
        }
    }

    fun release() {
        LogUtil.i(TAG, "encode release")
        videoEncoder.release()
    }

    fun encode(timestampNanos: Long) {
        videoEncoder.encode(timestampNanos) {
            fullFrameRect?.draw(textureId, transform)
        }
    }
}
