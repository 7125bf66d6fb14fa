package com.tencent.mtt.hippy.uimanager;

import android.view.View;

/**
 * Stand-in for the Hippy SDK's gesture dispatcher (the Hippy engine is not available here): sends a
 * view's click to the JS side as its "onClick" event.
 */
public class NativeGestureDispatcher {

    private final View view;

    public NativeGestureDispatcher(View view) {
        this.view = view;
    }

    public void handleClick() {
        new HippyViewEvent("onClick").send(view, null);
    }
}
