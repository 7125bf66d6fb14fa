package com.tencent.qqmusicbaby.hippy.view

import android.content.Context
import com.tencent.mtt.hippy.views.view.HippyViewGroup

/**
 * The view type of the "VideoFullScreenControlView" controller, which shows the video container.
 */
class HippyFullScreenControlView(context: Context) : HippyViewGroup(context)
