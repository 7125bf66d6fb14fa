package com.tencent.mtt.hippy;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.mtt.hippy.adapter.monitor.HippyEngineMonitorEvent;

import java.util.List;

/**
 * Stand-in for the Hippy SDK's root view (the Hippy engine is not available here): the view one
 * loaded page draws into; its id is the page's instance id. No script runs, so it holds the views
 * that the JS side's stand-in creates in it.
 */
public class HippyRootView extends FrameLayout {

    public interface OnLoadCompleteListener {
        void onLoadComplete(int loadTime, List<HippyEngineMonitorEvent> loadEvents);
    }

    private final HippyEngine.ModuleLoadParams loadParams;
    private OnLoadCompleteListener onLoadCompleteListener;

    HippyRootView(HippyEngine.ModuleLoadParams params) {
        super(params.context);
        loadParams = params;
        setId(View.generateViewId());
    }

    public HippyEngine.ModuleLoadParams getLoadParams() {
        return loadParams;
    }

    public void setOnLoadCompleteListener(OnLoadCompleteListener listener) {
        onLoadCompleteListener = listener;
    }

    OnLoadCompleteListener getOnLoadCompleteListener() {
        return onLoadCompleteListener;
    }

    @Override
    public String toString() {
        return "HippyRootView(" + loadParams.componentName + ", id " + getId() + ")";
    }
}
