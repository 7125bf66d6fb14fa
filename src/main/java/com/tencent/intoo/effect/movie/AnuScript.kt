/*
 * Abstract base for a generated script: its scenes and total duration in milliseconds.
 */
package com.tencent.intoo.effect.movie

abstract class AnuScript(
    val scenes: List<AnuScene>,
    val durationMs: Long
)
