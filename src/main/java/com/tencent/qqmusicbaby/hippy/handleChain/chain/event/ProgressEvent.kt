package com.tencent.qqmusicbaby.hippy.handleChain.chain.event

/**
 * Where the karaoke video is: position and duration in ms, and whether it reached its end.
 */
class ProgressEvent(val current: Long, val total: Long, val isEnd: Boolean)
