/*
 * Registers each provider's module classes under their @HippyNativeModule names, dropping
 * unannotated ones, so a later class with a taken name replaces the earlier. A module is created
 * and initialized on its first lookup, callNatives finds the named @HippyMethod and invokes it
 * with converted arguments, and destroy reaches only the modules created so far. ArgumentUtils
 * also maps JSON to and from HippyMap and HippyArray.
 */
package com.tencent.mtt.hippy.modules;

import android.util.Log;

import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.common.Provider;
import com.tencent.mtt.hippy.modules.javascriptmodules.HippyJavaScriptModule;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the Hippy engine stand-in (the Hippy engine is not available here): the native modules of
 * one engine, by their @HippyNativeModule names, created on first call; calls from the JS side are
 * dispatched to the @HippyMethod they name; calls to JS modules go to the JS side's receiver.
 */
public class HippyModuleManager {

    private static final String TAG = "HippyModuleManager";

    /**
     * Plays the JS side: hears each call that native code makes on a JS module.
     */
    public interface JsReceiver {
        void onJsCall(String module, String method, Object[] args);
    }

    private final HippyEngineContext context;
    private final Map<String, Provider<? extends HippyNativeModuleBase>> providers = new HashMap<>();
    private final Map<String, HippyNativeModuleBase> modules = new HashMap<>();
    private static volatile JsReceiver jsReceiver;
    /** The one thread that the JS side's calls into native modules run on. */
    private static final java.util.concurrent.ExecutorService BRIDGE_THREAD =
        java.util.concurrent.Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "hippy-bridge");
            thread.setDaemon(true);
            return thread;
        });

    public HippyModuleManager(HippyEngineContext context, List<HippyAPIProvider> apiProviders) {
        this.context = context;
        for (HippyAPIProvider apiProvider : apiProviders) {
            Map<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>> nativeModules =
                apiProvider.getNativeModules(context);
            if (nativeModules == null) {
                continue;
            }
            for (Map.Entry<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>> entry
                : nativeModules.entrySet()) {
                HippyNativeModule annotation = entry.getKey().getAnnotation(HippyNativeModule.class);
                if (annotation != null) {
                    providers.put(annotation.name(), entry.getValue());
                }
            }
        }
    }

    /**
     * Unlike the SDK, whose JS module proxies send calls over the bridge to the script, this stub
     * hands them to this one static receiver, shared by every engine, and only logs them while
     * none is set.
     */
    public static void setJsReceiver(JsReceiver receiver) {
        jsReceiver = receiver;
    }

    public boolean hasModule(String moduleName) {
        return providers.containsKey(moduleName);
    }

    /**
     * Calls module.method with the JS side's arguments, converted to the method's parameter types
     * in order; a Promise parameter takes the promise. The call runs on the bridge thread, as the
     * JS side's calls do. Unknown names and failures reject it, and a method's exception also goes
     * to the engine's exception handler.
     */
    public void callNatives(final String moduleName, final String methodName, final HippyArray args, final Promise promise) {
        // All engines share this single static daemon thread, and the @HippyNativeModule thread
        // choice is not read, whereas the SDK runs DOM-thread modules on its DOM thread.
        BRIDGE_THREAD.execute(() -> invoke(moduleName, methodName, args, promise));
    }

    private void invoke(String moduleName, String methodName, HippyArray args, Promise promise) {
        HippyNativeModuleBase module = getNativeModule(moduleName);
        if (module == null) {
            promise.reject("module " + moduleName + " not found");
            return;
        }
        Method method = findMethod(module.getClass(), methodName);
        if (method == null) {
            promise.reject("method " + moduleName + "." + methodName + " not found");
            return;
        }
        try {
            method.invoke(module, ArgumentUtils.toParameters(method.getParameterTypes(), args, promise));
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            Exception error = cause instanceof Exception ? (Exception) cause : new RuntimeException(cause);
            context.getGlobalConfigs().getExceptionHandler().handleNativeException(error, true);
            promise.reject(String.valueOf(cause));
        } catch (IllegalAccessException | IllegalArgumentException e) {
            promise.reject(e.toString());
        }
    }

    public synchronized HippyNativeModuleBase getNativeModule(String moduleName) {
        HippyNativeModuleBase module = modules.get(moduleName);
        if (module == null) {
            Provider<? extends HippyNativeModuleBase> provider = providers.get(moduleName);
            if (provider == null) {
                return null;
            }
            module = provider.get();
            module.initialize();
            modules.put(moduleName, module);
        }
        return module;
    }

    @SuppressWarnings("unchecked")
    public <T extends HippyJavaScriptModule> T getJavaScriptModule(final Class<T> moduleClass) {
        // A new proxy is built on each call, where the SDK keeps one per class; Object methods
        // such as toString and hashCode run on this manager instead of reaching the receiver.
        return (T) Proxy.newProxyInstance(moduleClass.getClassLoader(), new Class[]{moduleClass},
            (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                Object[] values = args == null ? new Object[0] : args;
                JsReceiver receiver = jsReceiver;
                if (receiver != null) {
                    receiver.onJsCall(moduleClass.getSimpleName(), method.getName(), values);
                } else {
                    Log.i(TAG, "JS <- " + moduleClass.getSimpleName() + "." + method.getName() + Arrays.toString(values));
                }
                return null;
            });
    }

    public synchronized void destroy() {
        for (HippyNativeModuleBase module : modules.values()) {
            module.destroy();
        }
        modules.clear();
    }

    private static Method findMethod(Class<?> type, String name) {
        for (Method method : type.getMethods()) {
            HippyMethod annotation = method.getAnnotation(HippyMethod.class);
            if (annotation != null && annotation.name().equals(name)) {
                return method;
            }
        }
        return null;
    }

    /**
     * Converts values crossing the bridge: the JS side's JSON into HippyMap/HippyArray, and one
     * value into a parameter type.
     */
    public static class ArgumentUtils {

        public static Object[] toParameters(Class<?>[] types, HippyArray args, Promise promise) {
            Object[] values = new Object[types.length];
            int next = 0;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Promise.class) {
                    values[i] = promise;
                } else {
                    values[i] = convert(types[i], args != null && next < args.size() ? args.get(next) : null);
                    next++;
                }
            }
            return values;
        }

        public static Object convert(Class<?> type, Object value) {
            if (type == int.class || type == Integer.class) {
                return value instanceof Number ? ((Number) value).intValue() : 0;
            } else if (type == long.class || type == Long.class) {
                return value instanceof Number ? ((Number) value).longValue() : 0L;
            } else if (type == float.class || type == Float.class) {
                return value instanceof Number ? ((Number) value).floatValue() : 0f;
            } else if (type == double.class || type == Double.class) {
                return value instanceof Number ? ((Number) value).doubleValue() : 0d;
            } else if (type == boolean.class || type == Boolean.class) {
                return value instanceof Boolean && (Boolean) value;
            } else if (type == String.class) {
                return value == null ? null : String.valueOf(value);
            } else if (type == HippyMap.class && !(value instanceof HippyMap)) {
                return null;
            } else if (type == HippyArray.class && !(value instanceof HippyArray)) {
                return null;
            }
            return value;
        }

        /** Parses a JSON value (object, array, string, number, boolean, null) as the bridge does. */
        public static Object parse(String json) throws org.json.JSONException {
            return fromJson(new org.json.JSONTokener(json).nextValue());
        }

        public static Object fromJson(Object value) {
            if (value instanceof org.json.JSONObject) {
                org.json.JSONObject object = (org.json.JSONObject) value;
                HippyMap map = new HippyMap();
                java.util.Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.pushObject(key, fromJson(object.opt(key)));
                }
                return map;
            } else if (value instanceof org.json.JSONArray) {
                org.json.JSONArray array = (org.json.JSONArray) value;
                HippyArray list = new HippyArray();
                for (int i = 0; i < array.length(); i++) {
                    list.pushObject(fromJson(array.opt(i)));
                }
                return list;
            }
            return value == org.json.JSONObject.NULL ? null : value;
        }

        /** The JSON text the JS side would receive for a value. */
        public static String toJson(Object value) {
            Object json = toJsonValue(value);
            return json instanceof String ? org.json.JSONObject.quote((String) json) : String.valueOf(json);
        }

        private static Object toJsonValue(Object value) {
            try {
                if (value instanceof HippyMap) {
                    org.json.JSONObject object = new org.json.JSONObject();
                    for (Map.Entry<String, Object> entry : ((HippyMap) value).entrySet()) {
                        object.put(entry.getKey(), toJsonValue(entry.getValue()));
                    }
                    return object;
                } else if (value instanceof HippyArray) {
                    org.json.JSONArray array = new org.json.JSONArray();
                    HippyArray list = (HippyArray) value;
                    for (int i = 0; i < list.size(); i++) {
                        array.put(toJsonValue(list.get(i)));
                    }
                    return array;
                }
            } catch (org.json.JSONException e) {
                return String.valueOf(value);
            }
            return value == null ? org.json.JSONObject.NULL : value;
        }
    }
}
