/*
 * Tracks one recording's state and clock. recordedMs holds the time banked at the last pause or
 * stop, and resumedAtMs holds the moment recording last resumed. recordTime adds the live stretch
 * only while recording.
 */
package com.tencent.wesing.media.interfaces

import android.os.SystemClock

/**
 * State of one recording: stopped, recording or paused, and its clock, which counts recording
 * time only (pauses are left out).
 */
class RecordStatus {
    private enum class State { STOPPED, RECORDING, PAUSED }

    private var state = State.STOPPED
    private var recordedMs = 0L
    private var resumedAtMs = 0L

    var encodedFrames = 0
        private set
    var lastEncodedTime = 0
        private set

    /**
     * Example: start at 1000, then pause at 4000, which banks 3000; resume at 10000; at 12000 this
     * gives 3000 + 12000 - 10000 = 5000.
     */
    val recordTime: Long
        get() = if (state == State.RECORDING) recordedMs + SystemClock.elapsedRealtime() - resumedAtMs else recordedMs

    fun isStopped() = state == State.STOPPED

    fun isStarted() = state != State.STOPPED

    fun isRecording() = state == State.RECORDING

    fun start() {
        recordedMs = 0L
        encodedFrames = 0
        resumedAtMs = SystemClock.elapsedRealtime()
        state = State.RECORDING
    }

    fun pause() {
        if (state == State.RECORDING) {
            recordedMs = recordTime
            state = State.PAUSED
        }
    }

    fun resume() {
        if (state == State.PAUSED) {
            resumedAtMs = SystemClock.elapsedRealtime()
            state = State.RECORDING
        }
    }

    /**
     * Works from any state; stopping while paused keeps the banked time unchanged.
     */
    fun stop() {
        recordedMs = recordTime
        state = State.STOPPED
    }

    fun onEncoded(type: Int, timeMills: Int) {
        encodedFrames++
        lastEncodedTime = timeMills
    }

    override fun toString() = "RecordStatus[$state, recordTime: $recordTime, encodedFrames: $encodedFrames]"
}
