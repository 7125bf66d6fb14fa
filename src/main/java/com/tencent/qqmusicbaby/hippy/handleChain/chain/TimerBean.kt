package com.tencent.qqmusicbaby.hippy.handleChain.chain

import java.util.Timer

/**
 * A running "timer" module countdown: its timer and the time left, in ms.
 */
class TimerBean(val timer: Timer, var time: Int)
