/*
 * Holds a plain string and its links, and rebuilds the shown text from both whenever either setter
 * runs, so wholeText and links may arrive in any order. applyText marks every non-overlapping
 * occurrence of each link text with a span, and a tap on a span opens WebViewActivity with that
 * span's url.
 */
package com.tencent.qqmusicbaby.hippy.view

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.tencent.mtt.hippy.uimanager.HippyViewBase
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher
import com.tencent.qqmusicbaby.ui.UrlExtraConstants
import com.tencent.qqmusicbaby.ui.WebViewActivity

/**
 * The "TextViewWithLinks": a text in which each occurrence of a link text is a link that opens
 * its url in the app's web page.
 */
class TextViewWithLinks(context: Context) : AppCompatTextView(context), HippyViewBase {

    private var gestureDispatcher: NativeGestureDispatcher? = null
    private var wholeText: String = ""
    private var links: Map<String, String> = emptyMap()

    init {
        // ClickableSpan.onClick is only called when a LinkMovementMethod handles the touches, so
        // without this line taps on links would do nothing.
        movementMethod = LinkMovementMethod.getInstance()
    }

    fun setWholeText(text: String) {
        wholeText = text
        applyText()
    }

    /** Link text to url. */
    fun setLinks(textLinks: Map<String, String>) {
        links = textLinks
        applyText()
    }

    /** In sp. */
    fun settextSize(size: Float) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    private fun applyText() {
        val spannable = SpannableString(wholeText)
        for ((linkText, url) in links) {
            // An empty link text would never let the loop end: indexOf("", start) returns start,
            // and start + 0 does not move forward.
            if (linkText.isEmpty()) continue
            var start = wholeText.indexOf(linkText)
            while (start >= 0) {
                spannable.setSpan(LinkSpan(url), start, start + linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The search resumes past the end of the match, so matches never overlap. For
                // example, "aa" in "aaa" matches at 0, then the search from 2 finds nothing, so
                // only one span is set.
                start = wholeText.indexOf(linkText, start + linkText.length)
            }
        }
        text = spannable
    }

    private class LinkSpan(private val url: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            val intent = Intent(widget.context, WebViewActivity::class.java)
            intent.putExtra(UrlExtraConstants.URL_EXTRA, url)
            widget.context.startActivity(intent)
        }
    }

    override fun getGestureDispatcher(): NativeGestureDispatcher? = gestureDispatcher

    override fun setGestureDispatcher(dispatcher: NativeGestureDispatcher?) {
        gestureDispatcher = dispatcher
    }
}
