/*
 * Binds the custom app:textFont attribute to a TextView, applying the typeface only when one is
 * supplied.
 */
package com.tencent.qqmusicbaby.databinding

import android.graphics.Typeface
import android.widget.TextView
import androidx.databinding.BindingAdapter

object BindingAdapters {

    @JvmStatic
    @BindingAdapter("app:textFont")
    fun setFont(view: TextView, font: Typeface?) {
        if (font != null) {
            view.typeface = font
        }
    }
}
