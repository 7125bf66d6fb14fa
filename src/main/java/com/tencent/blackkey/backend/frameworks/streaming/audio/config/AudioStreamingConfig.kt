package com.tencent.blackkey.backend.frameworks.streaming.audio.config

/**
 * The "audioStreaming" settings: how many seconds of a song are preloaded, and the byte range of
 * a played song that is cached as its first piece.
 */
class AudioStreamingConfig {
    var preloadSeconds: Int = 0
    var startRange: Int = 0
    var endRange: Int = 0
}
