/*
 * Adds to a script's scenes and duration the transform theme and timeline that the director
 * renders and the editor changes.
 */
package com.tencent.intoo.effect.movie.impl

import com.tencent.intoo.effect.movie.AnuScene
import com.tencent.intoo.effect.movie.AnuScript
import com.tencent.intoo.story.effect.processor.Timeline
import com.tencent.intoo.story.effect.processor.TransformTheme

class AnuScriptImpl(
    scenes: List<AnuScene>,
    durationMs: Long,
    val theme: TransformTheme,
    val timeline: Timeline
) : AnuScript(scenes, durationMs)
