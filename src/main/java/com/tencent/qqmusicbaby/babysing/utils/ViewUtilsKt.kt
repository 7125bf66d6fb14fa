/*
 * Gives any View rounded corners by installing an outline provider and turning on outline
 * clipping, or removes both when the radius is 0. Dp is converted to pixels only when the outline
 * is applied.
 */
package com.tencent.qqmusicbaby.babysing.utils

import android.view.View
import com.tencent.qqmusic.framework.utils.ScreenUtil
import com.tencent.qqmusicbaby.hippy.view.BabySingVideoContainerView

fun View.setRoundCorner(radiusDp: Float) {
    if (radiusDp == 0f) {
        outlineProvider = null
        clipToOutline = false
    } else {
        val action: () -> Unit = {
            val radiusPx = ScreenUtil.dpToPx(radiusDp).toFloat()
            if (outlineProvider == null || outlineProvider !is BabySingVideoContainerView.RoundCornerOutlineProvider) {
                outlineProvider = BabySingVideoContainerView.RoundCornerOutlineProvider(radiusPx)
                clipToOutline = true
            }
        }
        // Not measured yet: apply the outline after layout
        if (measuredHeight == 0) {
            post(action)
        } else {
            action()
        }
    }
}
