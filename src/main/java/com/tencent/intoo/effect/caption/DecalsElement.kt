package com.tencent.intoo.effect.caption

/** One editable caption message: the pattern it belongs to and its text. */
class DecalsElement(val patternId: String, val text: String)
