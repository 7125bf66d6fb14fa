/*
 * Pairs an effect's name and file path with the transform theme it applies.
 */
package com.tencent.intoo.effect.movie.impl

import com.tencent.intoo.effect.movie.AnuEffect
import com.tencent.intoo.story.effect.processor.TransformTheme

internal class AnuEffectImpl(name: String, filePath: String, val theme: TransformTheme) : AnuEffect(name, filePath)
