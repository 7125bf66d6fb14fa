/*
 * Base class for video encoders that enforces a one-way lifecycle of idle, started, stopped and
 * released, calling the subclass hook for each step. Each transition checks the current state
 * under the object lock, runs the hook, then records the new state. A call made in the wrong state
 * throws IllegalStateException with no message.
 */
package com.tencent.intoo.component.codec

import com.tencent.component.utils.LogUtil

private const val STATE_IDLE = 0
private const val STATE_STARTED = 1
private const val STATE_STOPPED = 1 shl 1
private const val STATE_RELEASED = 3

abstract class VideoEncoderBase<CodecInfo> {
  private var state = STATE_IDLE

  protected abstract val tag: String

  /**
   * Only legal from idle, so an encoder that has been stopped cannot be started again.
   */
  fun start() {
    LogUtil.d(tag, "start")
    transferState(STATE_IDLE, STATE_STARTED) {
      onStart()
    }
  }

  /**
   * When isCodecError is set this returns false before any state check, so it does not throw even
   * after stop or release; otherwise it throws unless started.
   */
  fun encode(presentationNs: Long, render: () -> Unit): Boolean {
    return if (isCodecError) {
      LogUtil.i(tag, "encoder internal error, see logcat for more detail")
      false
    } else {
      requireState(STATE_STARTED)
      onEncode(presentationNs, render)
    }
  }

  fun stop() {
    LogUtil.d(tag, "stop")
    transferState(STATE_STARTED, STATE_STOPPED) {
      onStop()
    }
    LogUtil.d(tag, "stop end")
  }

  fun release() {
    LogUtil.d(tag, "release")
    // A started encoder is stopped first, so release then runs onStop before onRelease.
    runIfState(STATE_STARTED) {
      stop()
    }
    requireState(STATE_IDLE, STATE_STOPPED)
    // Passing the current state as from always passes the check; the real guard is the line above,
    // so a second release throws.
    transferState(state, STATE_RELEASED) {
      onRelease()
    }
    LogUtil.d(tag, "release end")
  }

  protected abstract fun onStart()
  protected abstract fun onEncode(presentationNs: Long, render: () -> Unit): Boolean
  protected abstract fun onStop()
  protected abstract fun onRelease()

  abstract val codecInfo: CodecInfo
  abstract val name: String

  abstract val encodeWidth: Int
  abstract val encodeHeight: Int

  abstract var isCodecError: Boolean
    protected set

  private fun runIfState(vararg states: Int, action: () -> Unit) {
    if (state in states) {
      action()
    }
  }

  private fun requireState(vararg states: Int) {
    if (states.none { state == it }) {
      throw IllegalStateException()
    }
  }

  @Synchronized
  private fun transferState(from: Int, to: Int, action: () -> Unit) {
    requireState(from)
    action()
    // The state is written only after the action returns, so a hook that throws leaves the old
    // state in place.
    state = to
  }
}
