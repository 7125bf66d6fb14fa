package com.tencent.intoo.effect.caption

/**
 * The editable text of a caption: the pattern that is drawn and the content the user typed into
 * it (see setPattern).
 */
open class TextPattern(var pattern: String, var content: String)
