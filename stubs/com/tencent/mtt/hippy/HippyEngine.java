package com.tencent.mtt.hippy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.tencent.mtt.hippy.adapter.exception.HippyExceptionHandlerAdapter;
import com.tencent.mtt.hippy.adapter.image.HippyImageLoader;
import com.tencent.mtt.hippy.adapter.monitor.HippyEngineMonitorAdapter;
import com.tencent.mtt.hippy.adapter.monitor.HippyEngineMonitorEvent;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.javascriptmodules.EventDispatcher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Hippy SDK's engine (the Hippy JS engine and renderer are not available here; it
 * runs no JavaScript). It keeps the native modules and view controllers that the API providers hand
 * it, loads a page by checking that its bundle can be read and giving it a root view, sends events
 * to the JS side's EventDispatcher, and reports through the listeners on the main thread. The JS
 * side's calls come in through getEngineContext().getModuleManager() and getRenderManager().
 */
public class HippyEngine {

    private static final String TAG = "HippyEngine";

    public enum EngineMode {
        NORMAL, SINGLE_THREAD
    }

    public interface EngineListener {
        void onInitialized(int statusCode, String msg);
    }

    public interface ModuleListener {
        void onInitialized(int statusCode, String msg, HippyRootView hippyRootView);
    }

    public interface BackPressHandler {
        void handleBackPress();
    }

    public static class EngineInitParams {
        public Context context;
        public boolean debugMode;
        public EngineMode engineMode = EngineMode.NORMAL;
        public String coreJSAssetsPath;
        public String codeCacheTag;
        public String debugBundleName;
        public String debugServerHost;
        public HippyImageLoader imageLoader;
        public HippyExceptionHandlerAdapter exceptionHandler;
        public HippyEngineMonitorAdapter engineMonitor;
        public List<HippyAPIProvider> providers;
    }

    public static class ModuleLoadParams {
        public Context context;
        public String componentName;
        public HippyMap jsParams;
        public String jsAssetsPath;
        public String jsFilePath;
        public String codeCacheTag;
    }

    public static final int STATUS_OK = 0;
    public static final int STATUS_WRONG_STATE = -1;
    public static final int STATUS_BUNDLE_NOT_FOUND = -2;

    private final EngineInitParams params;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<HippyRootView> instances = Collections.synchronizedList(new ArrayList<HippyRootView>());
    private HippyEngineContext engineContext;
    private volatile boolean destroyed;
    private boolean resumed = true;

    protected HippyEngine(EngineInitParams params) {
        this.params = params;
    }

    public static HippyEngine create(EngineInitParams params) {
        if (params == null || params.context == null) {
            throw new IllegalArgumentException("EngineInitParams needs a context");
        }
        return new HippyEngine(params);
    }

    public EngineMode getEngineMode() {
        return params.engineMode;
    }

    /**
     * Registers the providers' modules and controllers, then reports 0, or an error when the core
     * bundle named in the params cannot be read.
     */
    public void initEngine(final EngineListener listener) {
        List<HippyAPIProvider> providers = params.providers != null ? params.providers : new ArrayList<HippyAPIProvider>();
        engineContext = new HippyEngineContext(params, providers);
        final int status;
        final String msg;
        if (!params.debugMode && params.coreJSAssetsPath != null && !params.coreJSAssetsPath.isEmpty()
            && !bundleExists(params.coreJSAssetsPath, null)) {
            status = STATUS_BUNDLE_NOT_FOUND;
            msg = "core bundle not found: " + params.coreJSAssetsPath;
        } else {
            status = STATUS_OK;
            msg = null;
        }
        Log.i(TAG, "initEngine status " + status + (msg == null ? "" : ", " + msg));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitialized(destroyed ? STATUS_WRONG_STATE : status, destroyed ? "engine destroyed" : msg);
            }
        });
    }

    public HippyEngineContext getEngineContext() {
        return engineContext;
    }

    /**
     * Gives the page a root view at once and reports on the main thread: 0 when its bundle (from
     * assets or a file; the debug server in debug mode) can be read, an error code and no view
     * otherwise. A load-complete listener set on the view meanwhile hears of the first frame after.
     */
    public HippyRootView loadModule(final ModuleLoadParams loadParams, final ModuleListener listener) {
        if (engineContext == null || destroyed) {
            post(listener, STATUS_WRONG_STATE, "engine not initialized", null);
            return null;
        }
        final long start = SystemClock.elapsedRealtime();
        final HippyRootView rootView = new HippyRootView(loadParams);
        final boolean found = params.debugMode || bundleExists(loadParams.jsAssetsPath, loadParams.jsFilePath);
        if (!found) {
            post(listener, STATUS_BUNDLE_NOT_FOUND, "bundle not found: "
                + (loadParams.jsAssetsPath != null ? loadParams.jsAssetsPath : loadParams.jsFilePath), null);
            return rootView;
        }
        instances.add(rootView);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitialized(STATUS_OK, null, rootView);
                }
                HippyRootView.OnLoadCompleteListener loadComplete = rootView.getOnLoadCompleteListener();
                if (loadComplete != null && instances.contains(rootView)) {
                    long end = SystemClock.elapsedRealtime();
                    List<HippyEngineMonitorEvent> events = new ArrayList<>();
                    events.add(new HippyEngineMonitorEvent("loadModule", start, end));
                    loadComplete.onLoadComplete((int) (end - start), events);
                }
            }
        });
        return rootView;
    }

    public void destroyModule(HippyRootView rootView) {
        if (rootView != null && instances.remove(rootView) && engineContext != null) {
            engineContext.getRenderManager().destroyViews(rootView);
        }
    }

    public void destroyEngine() {
        destroyed = true;
        instances.clear();
        if (engineContext != null) {
            engineContext.getModuleManager().destroy();
            engineContext.getGlobalConfigs().destroy();
        }
    }

    public void onEngineResume() {
        if (!resumed) {
            resumed = true;
            sendEvent("onResume", null);
        }
    }

    public void onEnginePause() {
        if (resumed) {
            resumed = false;
            sendEvent("onPause", null);
        }
    }

    /**
     * No script listens for the back key, so the default handling runs.
     */
    public boolean onBackPressed(BackPressHandler handler) {
        if (handler != null) {
            handler.handleBackPress();
        }
        return true;
    }

    public void sendEvent(String eventName, Object params) {
        if (engineContext != null && !destroyed) {
            engineContext.getModuleManager().getJavaScriptModule(EventDispatcher.class)
                .receiveNativeEvent(eventName, params);
        }
    }

    private boolean bundleExists(String assetsPath, String filePath) {
        if (assetsPath != null && !assetsPath.isEmpty()) {
            String path = assetsPath.startsWith("assets://") ? assetsPath.substring("assets://".length()) : assetsPath;
            try (InputStream in = params.context.getAssets().open(path)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        return filePath != null && new File(filePath).isFile();
    }

    private void post(final ModuleListener listener, final int status, final String msg, final HippyRootView view) {
        Log.e(TAG, "loadModule: " + msg);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitialized(status, msg, view);
                }
            }
        });
    }
}
