/*
 * Keeps one engine's adapters; a missing exception handler becomes DefaultExceptionHandler, while
 * a missing image loader or engine monitor stays null.
 */
package com.tencent.mtt.hippy;

import com.tencent.mtt.hippy.adapter.exception.DefaultExceptionHandler;
import com.tencent.mtt.hippy.adapter.exception.HippyExceptionHandlerAdapter;
import com.tencent.mtt.hippy.adapter.image.HippyImageLoader;
import com.tencent.mtt.hippy.adapter.monitor.HippyEngineMonitorAdapter;

/**
 * Stand-in for the Hippy SDK's global configs (the Hippy engine is not available here): the adapters
 * one engine was created with.
 */
public class HippyGlobalConfigs {

    private final HippyExceptionHandlerAdapter exceptionHandler;
    private final HippyImageLoader imageLoaderAdapter;
    private final HippyEngineMonitorAdapter engineMonitorAdapter;

    HippyGlobalConfigs(HippyEngine.EngineInitParams params) {
        exceptionHandler = params.exceptionHandler != null ? params.exceptionHandler : new DefaultExceptionHandler();
        imageLoaderAdapter = params.imageLoader;
        engineMonitorAdapter = params.engineMonitor;
    }

    public HippyExceptionHandlerAdapter getExceptionHandler() {
        return exceptionHandler;
    }

    public HippyImageLoader getImageLoaderAdapter() {
        return imageLoaderAdapter;
    }

    public HippyEngineMonitorAdapter getEngineMonitorAdapter() {
        return engineMonitorAdapter;
    }

    void destroy() {
        if (imageLoaderAdapter != null) {
            imageLoaderAdapter.destroyIfNeed();
        }
    }
}
