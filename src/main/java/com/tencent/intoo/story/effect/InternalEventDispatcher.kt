/*
 * Fans events out to two listener sets. Error events are posted to the main looper as one message
 * per listener, while debug events are called directly on the caller's thread. Both sets are
 * copy-on-write, so listeners can be added or removed while a dispatch iterates. Adding the same
 * listener twice keeps only one entry.
 */
package com.tencent.intoo.story.effect

import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Handler
import android.os.Looper
import com.tencent.intoo.codec.CodecErrorCode
import com.tencent.intoo.story.config.MaterialInfo
import java.util.concurrent.CopyOnWriteArraySet

class InternalEventDispatcher {
    /**
     * Bound to the main looper, so error callbacks run on the UI thread no matter which thread
     * reports the failure.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val debugEventListeners = CopyOnWriteArraySet<DebugEventListener>()
    private val errorListener = CopyOnWriteArraySet<ErrorEventListener>()

    fun addDebugEventListener(listener: DebugEventListener) {
        debugEventListeners.add(listener)
    }

    fun removeDebugEventListener(listener: DebugEventListener) {
        debugEventListeners.remove(listener)
    }

    fun addErrorEventListener(listener: ErrorEventListener) {
        errorListener.add(listener)
    }

    fun removeErrorEventListener(listener: ErrorEventListener) {
        errorListener.remove(listener)
    }

    fun materialDecodeFail(material: MaterialInfo) {
        errorListener.forEach {
            // The method returns before any listener runs, and a listener removed after its
            // message is posted still receives it.
            handler.post {
                // 通知外部状态
                it.onMaterialDecodeFail(material)
            }
        }
    }

    fun onTransformError(message: String, path: String) {
        errorListener.forEach {
            handler.post {
                // 通知外部状态
                it.onTransformError(message, path)
            }
        }
    }

    fun onLyricError(message: String, path: String) {
        errorListener.forEach {
            handler.post {
                // 通知外部状态
                it.onLyricError(message, path)
            }
        }
    }

    fun debugCodecError(
        @CodecErrorCode errorCode: Int,
        mediaFormat: MediaFormat?,
        codecInfo: MediaCodecInfo?,
        usingCodecCount: Int) {
        // Runs synchronously on the caller's thread, unlike the error callbacks.
        debugEventListeners.forEach {
            it.debugCodecError(errorCode, mediaFormat, codecInfo, usingCodecCount)
        }
    }

    fun debugPrecompileThemeResult(result: Int, path: String) {
        debugEventListeners.forEach {
            it.debugPrecompileThemeResult(result, path)
        }
    }

    fun debugOpenCapability(capabilities: OpenGLCapability) {
        debugEventListeners.forEach {
            it.debugOpenCapability(capabilities)
        }
    }
}
