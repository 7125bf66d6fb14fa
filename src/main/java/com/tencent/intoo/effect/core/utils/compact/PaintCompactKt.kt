/*
 * Gives Paint a letter-spacing extension property that is callable on every API level: below API
 * 21 the getter logs a warning and reports 0f, and the setter logs and drops the value.
 */
package com.tencent.intoo.effect.core.utils.compact

import android.graphics.Paint
import android.os.Build
import com.tencent.component.utils.LogUtil

private const val logTag = "ApiCompactV21"

var Paint.letterSpacingCompact: Float
    get() {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LogUtil.w(logTag, "due to api limitation, skip get letterSpacing, return default value 0f")
            0f
        } else {
            letterSpacing
        }
    }
    set(value) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LogUtil.w(logTag, "due to api limitation, skip set letterSpacing")
        } else {
            letterSpacing = value
        }
    }
