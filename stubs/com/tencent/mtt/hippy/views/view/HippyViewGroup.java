package com.tencent.mtt.hippy.views.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;

/**
 * Stand-in for the Hippy SDK's container view (the Hippy renderer is not available here): a plain
 * layout for views that hold the JS side's child views.
 */
public class HippyViewGroup extends FrameLayout implements HippyViewBase {

    private NativeGestureDispatcher gestureDispatcher;

    public HippyViewGroup(Context context) {
        super(context);
    }

    @Override
    public NativeGestureDispatcher getGestureDispatcher() {
        return gestureDispatcher;
    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher dispatcher) {
        gestureDispatcher = dispatcher;
    }
}
