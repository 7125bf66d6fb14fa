package com.tencent.blackkey.backend.frameworks.streaming.audio

/** The players whose cache files are known. */
object PlayerTypes {
    const val QQMusic = 1
}
