package com.tencent.wesing.recordsdk.videoedit

import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.effect.kit.process.ProcessState

/**
 * One frame of the video editor, made at the output size. The transform processor plays the
 * script into it and records where the script is and how long it lasts; the processors after it
 * draw over the texture it holds at that position.
 */
class TransformProcessState(width: Int, height: Int) : ProcessState(null, width, height, 0, 0, 0) {
    var currentTimeMs: Long = 0L

    var totalDurationMs: Long = 0L

    /** The texture the next processor starts from. */
    val inputTexture: Texture?
        get() = currentTexture

    /** The position of this frame in the script, ms. */
    val timestamp: Long
        get() = currentTimeMs
}
