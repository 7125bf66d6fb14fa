package com.tencent.intoo.effect.caption.config

import com.tencent.intoo.story.config.TextEffect

/**
 * The caption effects of a theme (wordGroup.json, or taken from the transform effects): the
 * sections in the middle take the process effects in turn, the first and last sections the head
 * and tail effects.
 */
data class WordGroup(
    val name: String,
    val processTextEffects: List<TextEffect?>?,
    val headTextEffects: List<TextEffect?>?,
    val tailTextEffects: List<TextEffect?>?
)
