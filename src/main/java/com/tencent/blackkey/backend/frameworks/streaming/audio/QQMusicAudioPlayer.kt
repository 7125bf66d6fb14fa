package com.tencent.blackkey.backend.frameworks.streaming.audio

/**
 * The name the player service knows the [PlaybackController] by.
 */
typealias QQMusicAudioPlayer = PlaybackController
