/*
 * Creates a view through createViewImpl, falling back to the one-argument form when the
 * two-argument form returns null, and gives a HippyViewBase view a gesture dispatcher. Props are
 * applied by reflectively calling the public two-parameter @HippyControllerProps methods, which
 * are found once and cached by prop name. Each value is converted to the setter's second parameter
 * type before the call.
 */
package com.tencent.mtt.hippy.uimanager;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.HippyModuleManager;
import com.tencent.mtt.hippy.modules.Promise;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Hippy SDK's view controller (the Hippy engine is not available here): creates
 * the native view for one @HippyController name, applies props through the @HippyControllerProps
 * setters, and takes the JS side's function calls on the view.
 */
public abstract class HippyViewController<T extends View> {

    private Map<String, Method> propSetters;

    protected abstract View createViewImpl(Context context);

    protected View createViewImpl(Context context, HippyMap initProps) {
        return createViewImpl(context);
    }

    public void dispatchFunction(T view, String functionName, HippyArray params, Promise promise) {
    }

    View createView(Context context, HippyMap props) {
        View view = createViewImpl(context, props);
        if (view == null) {
            view = createViewImpl(context);
        }
        if (view instanceof HippyViewBase) {
            ((HippyViewBase) view).setGestureDispatcher(new NativeGestureDispatcher(view));
        }
        return view;
    }

    /**
     * Calls the setter of each prop that the map holds; a prop with a null value gets the
     * annotation's default. Props no setter names are ignored.
     */
    void updateProps(View view, HippyMap props) {
        if (props == null) {
            return;
        }
        Map<String, Method> setters = getPropSetters();
        for (String name : props.keySet()) {
            Method setter = setters.get(name);
            if (setter == null) {
                continue;
            }
            Object value = props.get(name);
            if (value == null) {
                value = defaultValue(setter.getAnnotation(HippyControllerProps.class));
            }
            Class<?> type = setter.getParameterTypes()[1];
            try {
                setter.invoke(this, view, HippyModuleManager.ArgumentUtils.convert(type, value));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            }
        }
    }

    private synchronized Map<String, Method> getPropSetters() {
        if (propSetters == null) {
            propSetters = new HashMap<>();
            for (Method method : getClass().getMethods()) {
                HippyControllerProps props = method.getAnnotation(HippyControllerProps.class);
                if (props != null && method.getParameterTypes().length == 2 && !propSetters.containsKey(props.name())) {
                    propSetters.put(props.name(), method);
                }
            }
        }
        return propSetters;
    }

    private static Object defaultValue(HippyControllerProps props) {
        switch (props.defaultType()) {
            case HippyControllerProps.NUMBER:
                return props.defaultNumber();
            case HippyControllerProps.STRING:
                return props.defaultString();
            case HippyControllerProps.BOOLEAN:
                return props.defaultBoolean();
            default:
                return null;
        }
    }
}
