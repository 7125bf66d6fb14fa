/*
 * Caption config holding styles, a text theme and a base canvas width, whose edit returns an
 * editor that derives a modified copy from it.
 */
package com.tencent.intoo.effect.caption.style

import com.tencent.intoo.effect.caption.AnuCaptionConfig
import com.tencent.intoo.effect.caption.AnuCaptionConfigEditor
import com.tencent.intoo.effect.caption.config.TextTheme

class AnuCaptionConfigImpl(
    styleMap: Map<String, AnuCaptionStyle>,
    val textTheme: TextTheme,
    val baseCanvasWidth: Int = DEFAULT_CANVAS_WIDTH
) : AnuCaptionConfig(styleMap) {

    companion object {
        /**
         * Width used when none is given.
         */
        const val DEFAULT_CANVAS_WIDTH = 720
    }

    override fun edit(): AnuCaptionConfigEditor {
        return AnuCaptionConfigEditorImpl(this)
    }
}
