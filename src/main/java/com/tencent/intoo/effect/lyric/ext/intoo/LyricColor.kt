/*
 * Parses a hex color written as RGB, RRGGBB or RRGGBBAA, with any '#' removed, into an ARGB Int.
 * It returns 0 for null or unparsable input.
 */
package com.tencent.intoo.effect.lyric.ext.intoo

import com.tencent.component.utils.LogUtil
import java.util.Locale

private const val TAG = "AnuLyricConfigParser"

fun String?.parseRGBAColor(): Int {
    if (this == null) {
        return 0
    }
    return try {
        val rgbaStr = replace("#", "").let {
            when (it.length) {
                // Three digits are each doubled and opaque alpha is appended: "F0A" becomes
                // "FF00AAFF".
                3 -> {
                    "" + it[0] + it[0] + it[1] + it[1] + it[2] + it[2] + "FF"
                }
                6 -> {
                    "${it}FF"
                }
                else -> {
                    it
                }
            }
        }.toUpperCase(Locale.getDefault())
        // Parsed as a Long because eight hex digits can exceed Int. Continuing the example,
        // 0xFF00AAFF has its low byte FF moved to the top and the rest shifted down 8 bits, giving
        // 0xFFFF00AA.
        val value = rgbaStr.toLong(16)
        // RRGGBBAA -> AARRGGBB
        ((value and 0xFF shl 24) or (value ushr 8)).toInt()
    } catch (e: Exception) {
        LogUtil.w(TAG, "invalid color string: $this", e)
        0
    }
}
