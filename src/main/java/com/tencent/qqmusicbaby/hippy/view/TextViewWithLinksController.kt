/*
 * Registers the Hippy component "TextViewWithLinks". On creation it reads the content, link map
 * and text size from the props map. It then applies each value through the same prop setters that
 * Hippy calls on later updates, so the initial and updated paths share one conversion.
 */
package com.tencent.qqmusicbaby.hippy.view

import android.content.Context
import android.view.View
import com.tencent.blackkey.component.logging.Logger
import com.tencent.mtt.hippy.annotation.HippyController
import com.tencent.mtt.hippy.annotation.HippyControllerProps
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.uimanager.HippyViewController

@HippyController(name = "TextViewWithLinks")
class TextViewWithLinksController : HippyViewController<TextViewWithLinks>() {
    companion object {
        private const val TAG = "TextViewWithLinksController"
        private const val ARG_CONTENT = "content"
        private const val ARG_TEXT_LINK_MAP = "textLinksMap"
        private const val ARG_TEXT_SIZE = "textSize"
    }

    override fun createViewImpl(context: Context?): View? {
        return createViewImpl(context, null)
    }

    override fun createViewImpl(context: Context?, map: HippyMap?): View? {
        // The one-argument overload passes a null map, so that path always returns null and no
        // view is created.
        if (context == null || map == null) {
            Logger.e(TAG, "createViewImpl parameter error")
            return null
        }

        //params
        val content = map.getString(ARG_CONTENT)
        val textLinksMap= map.getMap(ARG_TEXT_LINK_MAP)
        val textSize = map.getDouble(ARG_TEXT_SIZE)

        val textViewWithLinks = TextViewWithLinks(context)
        //set params
        content(textViewWithLinks, content)
        textLinksMap(textViewWithLinks, textLinksMap)
        // A size of zero or below is skipped, leaving the view's own text size unchanged. The prop
        // setter itself would pass 0f through.
        if (textSize > 0) {
            textSize(textViewWithLinks, textSize)
        }
        return textViewWithLinks
    }

    @HippyControllerProps(name = ARG_CONTENT, defaultType = HippyControllerProps.STRING, defaultString = "")
    fun content(textViewWithLinks: TextViewWithLinks?, content: String?) {
        textViewWithLinks ?: return
        textViewWithLinks.setWholeText(content ?: "")
    }

    @HippyControllerProps(name = ARG_TEXT_LINK_MAP, defaultType = HippyControllerProps.MAP)
    fun textLinksMap(textViewWithLinks: TextViewWithLinks?, textLinksMap: HippyMap?) {
        // Only entries whose values are Strings are kept. For example, {"terms": "page", "n": 3}
        // becomes {"terms": "page"}. A null map yields an empty map, so setLinks still receives a
        // value.
        val entrySet = textLinksMap?.entrySet() ?: emptySet()
        val map = mutableMapOf<String, String>()
        for (entry in entrySet) {
            val value = entry.value
            if (value is String) {
                map[entry.key] = value
            }
        }
        // The filtered map is built before this check, so a null view only wastes that work.
        textViewWithLinks ?: return
        textViewWithLinks.setLinks(map)
    }

    @HippyControllerProps(name = ARG_TEXT_SIZE, defaultType = HippyControllerProps.NUMBER, defaultNumber = 0.0)
    fun textSize(textViewWithLinks: TextViewWithLinks?, textSize: Double?){
        textViewWithLinks ?: return
        // A null size becomes 0f. Unlike creation, updates apply the value even when it is zero or
        // negative.
        val size = textSize?.toFloat() ?: 0f
        textViewWithLinks.settextSize(size)
    }
}
