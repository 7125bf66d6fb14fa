package com.tencent.qqmusicbaby.babysing

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * The song title line of the karaoke screens: one line that scrolls when it is too long.
 */
class AutoTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        TextView(context, attrs) {

    init {
        setSingleLine()
        ellipsize = android.text.TextUtils.TruncateAt.MARQUEE
        isSelected = true
    }
}
