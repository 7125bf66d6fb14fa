/*
 * Builds one controller per @HippyController-annotated class that the providers list, keyed by its
 * annotation name, and routes the create, update and UI-function calls for a view id to the
 * controller that made that view. Classes without the annotation are skipped, and a later class
 * with the same name replaces an earlier one. A weak static map ties each created view to its
 * engine's context, so findEngineContext can find the engine for that view or any of its
 * descendants. destroyViews forgets the ids of views under a root and then empties the root.
 */
package com.tencent.mtt.hippy.uimanager;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Part of the Hippy engine stand-in (the Hippy renderer is not available here): the view
 * controllers of one engine by their @HippyController names, and the views the JS side created
 * through them, by id.
 */
public class ControllerManager {

    private static final Map<View, HippyEngineContext> VIEW_ENGINES = new WeakHashMap<>();

    private final HippyEngineContext context;
    private final Map<String, HippyViewController> controllers = new HashMap<>();
    private final SparseArray<View> views = new SparseArray<>();
    private final SparseArray<HippyViewController> viewControllers = new SparseArray<>();

    public ControllerManager(HippyEngineContext context, List<HippyAPIProvider> providers) {
        this.context = context;
        for (HippyAPIProvider provider : providers) {
            List<Class<? extends HippyViewController>> classes = provider.getControllers();
            if (classes == null) {
                continue;
            }
            for (Class<? extends HippyViewController> type : classes) {
                HippyController annotation = type.getAnnotation(HippyController.class);
                if (annotation == null) {
                    continue;
                }
                try {
                    controllers.put(annotation.name(), type.getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create controller " + type.getName(), e);
                }
            }
        }
    }

    public boolean hasController(String className) {
        return controllers.containsKey(className);
    }

    /**
     * Creates a view through the controller named className, gives it the id, applies the props
     * and adds it to the parent when one is given. Returns null for an unknown name.
     */
    public synchronized View createView(Context viewContext, ViewGroup parent, int id, String className, HippyMap props) {
        HippyViewController controller = controllers.get(className);
        if (controller == null) {
            return null;
        }
        View view = controller.createView(viewContext, props);
        view.setId(id);
        synchronized (VIEW_ENGINES) {
            VIEW_ENGINES.put(view, context);
        }
        controller.updateProps(view, props);
        views.put(id, view);
        viewControllers.put(id, controller);
        if (parent != null) {
            parent.addView(view);
        }
        return view;
    }

    public synchronized void updateView(int id, HippyMap props) {
        View view = views.get(id);
        if (view != null) {
            viewControllers.get(id).updateProps(view, props);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized void dispatchUIFunction(int id, String functionName, HippyArray params, Promise promise) {
        View view = views.get(id);
        if (view == null) {
            if (promise != null) {
                promise.reject("no view " + id);
            }
            return;
        }
        viewControllers.get(id).dispatchFunction(view, functionName, params, promise);
    }

    public synchronized View getView(int id) {
        return views.get(id);
    }

    public synchronized void destroyViews(ViewGroup root) {
        for (int i = views.size() - 1; i >= 0; i--) {
            View view = views.valueAt(i);
            if (isInside(view, root)) {
                views.removeAt(i);
                viewControllers.removeAt(i);
            }
        }
        root.removeAllViews();
    }

    private static boolean isInside(View view, ViewGroup root) {
        for (Object parent = view.getParent(); parent != null; parent = ((android.view.ViewParent) parent).getParent()) {
            if (parent == root) {
                return true;
            }
        }
        return false;
    }

    /** The engine that created the view, or the nearest ancestor that an engine created. */
    static HippyEngineContext findEngineContext(View view) {
        synchronized (VIEW_ENGINES) {
            Object node = view;
            while (node instanceof View) {
                HippyEngineContext context = VIEW_ENGINES.get(node);
                if (context != null) {
                    return context;
                }
                node = ((View) node).getParent();
            }
            return null;
        }
    }
}
