package com.tencent.intoo.story.effect

import android.media.MediaCodecInfo
import android.media.MediaFormat
import com.tencent.intoo.codec.CodecErrorCode

/** Receives what the effect engine reports for debugging, on the reporting thread. */
interface DebugEventListener {
    fun debugCodecError(@CodecErrorCode errorCode: Int, mediaFormat: MediaFormat?, codecInfo: MediaCodecInfo?, usingCodecCount: Int)

    fun debugPrecompileThemeResult(result: Int, path: String)

    fun debugOpenCapability(capabilities: OpenGLCapability)
}

/** What the device's OpenGL ES offers, as the engine found it. */
class OpenGLCapability
