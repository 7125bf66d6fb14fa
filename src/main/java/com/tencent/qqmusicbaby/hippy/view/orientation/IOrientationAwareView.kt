package com.tencent.qqmusicbaby.hippy.view.orientation

/**
 * A view that lays itself out for the screen orientation; the page that holds it passes each
 * orientation change on (Configuration.ORIENTATION_PORTRAIT or _LANDSCAPE).
 */
interface IOrientationAwareView {
    fun setOrientation(orientation: Int)
}
