package com.tencent.blackkey.backend.frameworks.streaming.audio

import android.content.Context
import android.net.Uri
import com.tencent.blackkey.backend.frameworks.streaming.common.MediaSchema
import com.tencent.blackkey.media.player.PlayArgs

/**
 * Adds PlayArgs creation to MediaSchema; a PlayArgs is always returned.
 */
interface IAudioSchema : MediaSchema {

    fun createPlayArgs(context: Context, uri: Uri): PlayArgs
}
