/*
 * Converts data between Hippy maps, Gson JSON trees, org.json objects, JSON strings and Android
 * Bundles. The Gson conversions share one lazily built Gson instance that carries the custom
 * HippyMap adapter factory. The Bundle side recurses: nested JSON objects become nested Bundles,
 * and arrays go through putJsonArrayIntoBundle, which chooses one typed array per JSON array. Most
 * conversions catch their own failures and return null, an empty result or a partial result
 * instead of throwing. toHexColor is a standalone color-packing helper.
 */
package com.tencent.qqmusicbaby.hippy.bridge;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.mtt.hippy.common.HippyMap;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class HippyConverter {

    public static final String TAG = "HippyConverter";

    /**
     * Created lazily by getGson and reused afterwards; volatile so that a reference written by one
     * thread is seen by the others.
     */
    private static volatile Gson cachedGson;


    /**
     * Builds the Gson instance on the first call and returns the cached one after that, so the
     * HippyMap adapter factory is registered once for every Gson conversion in this class.
     */
    public static Gson getGson() {
        if (cachedGson == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapterFactory(new HippyMapTypeAdapterFactory());
            cachedGson = builder.create();
        }
        return cachedGson;
    }


    /**
     * Serializes the map through the custom adapter into a JSON tree. A null map, a result that is
     * not a JSON object, or any thrown error gives null, and an error is also logged.
     */
    public static JsonObject mapToJsonObject(HippyMap map) {
        if (map != null) {
            try {
                JsonElement element = getGson().toJsonTree(map);
                if (element instanceof JsonObject) {
                    return (JsonObject) element;
                }
            } catch (Throwable ex) {
                Logger.error(TAG, "[convertMapToGsonJsonObject]", ex);
            }
        }
        return null;
    }

    /**
     * Reverse of mapToJsonObject: Gson passes the object to the adapter factory, which rebuilds a
     * HippyMap. Null input or a parse failure gives null.
     */
    public static HippyMap jsonObjectToMap(JsonObject obj) {
        if (obj != null) {
            try {
                return getGson().fromJson(obj, HippyMap.class);
            } catch (Throwable ex) {
                Logger.error(TAG, "[convertGsonJsonObjectToMap]", ex);
            }
        }
        return null;
    }


    /**
     * Reorders an ARGB int into an eight-digit RRGGBBAA hex string by moving alpha from the top
     * byte to the bottom. Example: 0x80FF0000 gives alpha 0x80 and rgb 0xFF0000, then (0xFF0000 <<
     * 8) | 0x80 = 0xFF000080, so the result is #FF000080.
     */
    public static String toHexColor(int color) {
        int alpha = (color >> 24) & 0xFF;
        int rgb = color & 0xFFFFFF;
        // %08X prints the int as unsigned hex padded to eight digits, so a value whose top bit is
        // set after the shift still prints as eight digits.
        return "#" + String.format("%08X", (rgb << 8) | alpha);
    }

    /**
     * Copies each key of a JSON object into a new Bundle, choosing the put method from the value's
     * runtime type. Nested objects recurse and arrays go to putJsonArrayIntoBundle. A null object
     * gives an empty Bundle, and values of any other type are skipped.
     */
    public static Bundle jsonObjectToBundle(JSONObject jsonObject) {
        Bundle bundle = new Bundle();
        if (jsonObject != null) {
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = jsonObject.opt(key);
                // A Java null and the JSON null sentinel are both stored as a null string, so the
                // key stays present in the Bundle.
                if (value == null || JSONObject.NULL.equals(value)) {
                    bundle.putString(key, null);
                } else if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value.getClass().isAssignableFrom(int.class) || value instanceof Integer) {
                    bundle.putInt(key, (int) value);
                } else if (value.getClass().isAssignableFrom(long.class) || value instanceof Long) {
                    bundle.putLong(key, (long) value);
                } else if (value.getClass().isAssignableFrom(double.class) || value instanceof Double) {
                    bundle.putDouble(key, (double) value);
                } else if (value.getClass().isAssignableFrom(boolean.class) || value instanceof Boolean) {
                    bundle.putBoolean(key, (boolean) value);
                } else if (value instanceof JSONObject) {
                    bundle.putBundle(key, jsonObjectToBundle((JSONObject) value));
                } else if (value instanceof JSONArray) {
                    // An array whose elements cannot be mapped leaves the key unset, because
                    // putJsonArrayIntoBundle swallows its own errors.
                    putJsonArrayIntoBundle((JSONArray) value, key, bundle);
                }
            }
        }
        return bundle;
    }

    /**
     * Converts in the other direction. Nested Bundles recurse into nested objects, and each
     * primitive or object array is copied element by element into a JSONArray. Other values are
     * put as they are.
     */
    public static JSONObject bundleToJsonObject(Bundle bundle) {
        JSONObject jsonObject = new JSONObject();
        if (bundle != null) {
            // Any failure stops the loop, so the caller gets the keys converted before the error
            // rather than an exception.
            try {
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    Object value = bundle.get(key);
                    if (value instanceof Bundle) {
                        jsonObject.put(key, bundleToJsonObject((Bundle) value));
                    } else if (value instanceof int[]) {
                        JSONArray jsonArray = new JSONArray();
                        for (int v : (int[]) value) {
                            jsonArray.put(v);
                        }
                        jsonObject.put(key, jsonArray);
                    } else if (value instanceof double[]) {
                        JSONArray jsonArray = new JSONArray();
                        for (double v : (double[]) value) {
                            jsonArray.put(v);
                        }
                        jsonObject.put(key, jsonArray);
                    } else if (value instanceof long[]) {
                        JSONArray jsonArray = new JSONArray();
                        for (long v : (long[]) value) {
                            jsonArray.put(v);
                        }
                        jsonObject.put(key, jsonArray);
                    } else if (value instanceof boolean[]) {
                        JSONArray jsonArray = new JSONArray();
                        for (boolean v : (boolean[]) value) {
                            jsonArray.put(v);
                        }
                        jsonObject.put(key, jsonArray);
                    } else if (value instanceof Object[]) {
                        JSONArray jsonArray = new JSONArray();
                        // Elements are added unchanged, so objects inside an object array are not
                        // converted any further.
                        for (Object v : (Object[]) value) {
                            jsonArray.put(v);
                        }
                        jsonObject.put(key, jsonArray);
                    } else {
                        jsonObject.put(key, value);
                    }
                }
            } catch (Throwable ex) {
                //ignore
            }
        }
        return jsonObject;
    }

    /**
     * Falls back to an empty string if turning the converted object into text fails. A null Bundle
     * gives the text of an empty object, "{}".
     */
    public static String bundleToJsonString(Bundle bundle) {
        String str = "";
        try {
            JSONObject obj = bundleToJsonObject(bundle);
            str = obj.toString();
        } catch (Throwable ex) {
            //ignore
        }
        return str;
    }

    /**
     * A null or malformed string leaves the empty Bundle created here as the result, so callers
     * never receive null.
     */
    public static Bundle jsonStringToBundle(String str) {
        Bundle bundle = new Bundle();
        try {
            JSONObject obj = new JSONObject(str);
            bundle = jsonObjectToBundle(obj);
        } catch (Throwable ex) {
            //ignore
        }
        return bundle;
    }


    /**
     * @param jsonArray json array
     * @param key       关联使用的key
     * @param bundle    Bundle对象
     */
    public static void putJsonArrayIntoBundle(JSONArray jsonArray, String key, Bundle bundle) {
        // Stores a JSON array under key as one typed array. The type comes from the first element
        // and, for whole numbers, from allInstancesOf checking the rest. Example: [1, 2] becomes
        // int[]; [1, 3000000000] fails the all-Integer check and becomes long[]; [1, 2.5] fails
        // both checks and becomes double[] {1.0, 2.5}; an array of objects becomes a Bundle array.
        final String ERROR_MESSAGE = "Could not convert object with key: " + key + ".";

        // Nothing is stored when either the bundle or the array is null.
        if (bundle == null) {
            return;
        }

        if (jsonArray == null) {
            return;
        }

        int length = jsonArray.length();
        if (length == 0) {
            //array length = 0,无法支持
            bundle.putString(key, null);
            return;
        }

        try {
            // A leading JSON null is the JSONObject.NULL sentinel, which matches no branch and
            // reaches the final throw.
            Object object = jsonArray.get(0);
            if (object == null) {
                bundle.putStringArray(key, null);
            } else if (object instanceof String) {
                // The array type follows only the first element. Later elements are read with the
                // getter for that type, and one that cannot be read that way throws and leaves the
                // key unset.
                String[] array = new String[length];
                for (int i = 0; i < length; i++) {
                    array[i] = jsonArray.getString(i);
                }
                bundle.putStringArray(key, array);
            } else if ((object.getClass().isAssignableFrom(int.class) || object instanceof Integer)
                    && allInstancesOf(jsonArray, Integer.class)) {
                int[] array = new int[length];
                for (int i = 0; i < length; i++) {
                    array[i] = jsonArray.getInt(i);
                }
                bundle.putIntArray(key, array);
            } else if ((object.getClass().isAssignableFrom(long.class) || object instanceof Long
                    || object instanceof Integer) && allInstancesOf(jsonArray, Integer.class, Long.class)) {
                long[] array = new long[length];
                for (int i = 0; i < length; i++) {
                    array[i] = jsonArray.getLong(i);
                }
                bundle.putLongArray(key, array);
            } else if (object.getClass().isAssignableFrom(double.class) || object instanceof Double
                    || object instanceof Integer || object instanceof Long) {
                double[] array = new double[length];
                for (int i = 0; i < length; i++) {
                    array[i] = jsonArray.getDouble(i);
                }
                bundle.putDoubleArray(key, array);
            } else if (object.getClass().isAssignableFrom(boolean.class) || object instanceof Boolean) {
                boolean[] array = new boolean[length];
                for (int i = 0; i < length; i++) {
                    array[i] = jsonArray.getBoolean(i);
                }
                bundle.putBooleanArray(key, array);
            } else if (object instanceof JSONObject) {
                Bundle[] array = new Bundle[length];
                for (int i = 0; i < length; i++) {
                    array[i] = jsonObjectToBundle(jsonArray.getJSONObject(i));
                }
                bundle.putParcelableArray(key, array);
            } else {
                // Thrown only to reach the catch below, so an unsupported element type leaves the
                // key unset instead of failing the caller.
                throw new IllegalArgumentException(ERROR_MESSAGE);
            }
        } catch (Throwable ex) {
            // ignore
        }

    }

    /**
     * Returns true when every element is an instance of one of the given types, and also true for
     * an empty array. opt returns the JSON null sentinel for null entries, which matches neither
     * Integer nor Long.
     */
    private static boolean allInstancesOf(JSONArray jsonArray, Class<?>... types) {
        for (int i = 0; i < jsonArray.length(); i++) {
            Object item = jsonArray.opt(i);
            boolean matched = false;
            for (Class<?> type : types) {
                if (type.isInstance(item)) {
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                return false;
            }
        }
        return true;
    }

}
