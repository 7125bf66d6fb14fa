package com.tencent.mtt.hippy.uimanager;

import android.util.Log;
import android.view.View;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.modules.javascriptmodules.EventDispatcher;

/**
 * Stand-in for the Hippy SDK's view event (the Hippy engine is not available here): sends one named
 * event of a native view to the JS side of the engine that created the view.
 */
public class HippyViewEvent {

    private final String eventName;

    public HippyViewEvent(String eventName) {
        this.eventName = eventName;
    }

    public void send(View view, Object params) {
        HippyEngineContext context = view == null ? null : ControllerManager.findEngineContext(view);
        if (context == null) {
            Log.w("HippyViewEvent", eventName + " from a view no engine created");
            return;
        }
        context.getModuleManager().getJavaScriptModule(EventDispatcher.class)
            .receiveUIComponentEvent(view.getId(), eventName, params);
    }
}
