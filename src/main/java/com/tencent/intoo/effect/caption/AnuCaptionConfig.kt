/*
 * Holds caption styles by string key; subclasses supply an editor through edit().
 */
package com.tencent.intoo.effect.caption

import com.tencent.intoo.effect.caption.style.AnuCaptionStyle

abstract class AnuCaptionConfig(val styleMap: Map<String, AnuCaptionStyle>) {
    abstract fun edit(): AnuCaptionConfigEditor
}
