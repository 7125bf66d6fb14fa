package com.tencent.qqmusicbaby.hippy.view

import android.content.Context
import com.tencent.mtt.hippy.views.view.HippyViewGroup

/**
 * The "VideoPlayControlView" the JS side lays its video controls into.
 */
class HippyVideoPlayControlView(context: Context) : HippyViewGroup(context)
