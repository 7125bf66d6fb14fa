/*
 * Wraps one shared Gson instance, set by configure, which every parse, serialise and tree
 * conversion here goes through, so configure must run before any of them. Typed lookups on a
 * JsonObject, such as getInt, pass through getPrimitive, which uses getValue to fetch the member
 * only if it is a primitive. It then asks a ValueMapper whether it accepts the value before
 * mapping it, and a missing key, wrong shape or failed conversion yields the caller's default. The
 * safe* methods catch failures, log them and return null instead of throwing.
 */
package com.tencent.blackkey.common.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.tencent.blackkey.component.logging.Logger;

import io.reactivex.functions.Consumer;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

public final class GsonHelper {

    /**
     * Log tag passed to the Logger calls in this class.
     */
    private static final String TAG = "GsonHelper";

    /**
     * Shared instance read by getGson; it stays null until configure runs, and each configure call
     * replaces it for all later calls.
     */
    private static Gson gson;

    /**
     * A non-null consumer customises a fresh GsonBuilder before create, and null installs a
     * default Gson. If the consumer throws, the exception propagates and the previous instance
     * stays, because the assignment comes after accept.
     */
    public static void configure(@Nullable Consumer<GsonBuilder> configure) throws Exception {
        if (configure != null) {
            GsonBuilder configurator = new GsonBuilder();
            configure.accept(configurator);
            gson = configurator.create();
        } else {
            gson = new Gson();
        }
    }

    public static Gson getGson() {
        return gson;
    }

    @NonNull
    public static <T> T fromJsonBytes(@NonNull byte[] bytes, @NonNull Class<T> tClass) throws Throwable {
        // No charset is passed, so the reader decodes the bytes with the platform default charset.
        return getGson().fromJson(new InputStreamReader(new ByteArrayInputStream(bytes)), tClass);
    }

    @NonNull
    public static <T> T fromJsonElement(@NonNull JsonElement elem, @NonNull Class<T> tClass) throws RuntimeException {
        return getGson().fromJson(elem, tClass);
    }

    @Nullable
    public static <T> T safeParseFromBytes(byte[] bytes, Class<T> clazz) {
        T t;
        try {
            // Any Throwable from parsing, including read or syntax errors, is logged and turned
            // into null, so callers get null for every failure.
            t = fromJsonBytes(bytes, clazz);
        } catch (Throwable throwable) {
            Logger.error(TAG, throwable, "[safeParseFromJson] error by byte[]");
            t = null;
        }
        return t;
    }

    @Nullable
    public static <T> T safeParseFromElement(JsonElement json, Class<T> clazz) {
        T t;
        try {
            t = getGson().fromJson(json, clazz);
        } catch (Throwable throwable) {
            Logger.error(TAG, throwable, "[safeParseFromJson] error by JsonElement");
            t = null;
        }
        return t;
    }

    @Nullable
    public static <T> T safeParseFromString(String json, Class<T> clazz) {
        // Starts as null so a caught failure falls through to return null; the log line includes
        // the whole input string.
        T t = null;
        try {
            t = getGson().fromJson(json, clazz);
        } catch (Throwable throwable) {
            Logger.error(TAG, throwable, "[safeParseFromJson] error " + json);
        }
        return t;
    }

    public static String toJson(Object item) {
        return getGson().toJson(item);
    }

    public static String toJsonElement(JsonElement e) {
        return getGson().toJson(e);
    }

    public static boolean isNullOrEmpty(@Nullable String string) {
        // The literal text "null" also counts as empty, which is what Gson's toJson produces for a
        // null object.
        return TextUtils.isEmpty(string) || string.equals("null");
    }

    @Nullable
    public static JsonObject parseToJsonObject(@Nullable String string) {
        try {
            // Input that parses but is not an object, such as "[1]", makes getAsJsonObject throw;
            // the catch returns null, as it does for malformed text.
            return new JsonParser().parse(string).getAsJsonObject();
        } catch (Exception e) {
            Logger.error(TAG, "[safeParseToJsonObj] from string fail:", e);
            return null;
        }
    }

    @Nullable
    public static JsonObject toJsonObject(@Nullable Object object) {
        // Round-trips through a JSON string, so an object that serialises to an array or
        // primitive, or a null object (serialised as "null"), returns null.
        return parseToJsonObject(toJson(object));
    }

    @Nullable
    public static JsonObject parseToJsonObject(@Nullable byte[] bytes) {
        try {
            // Behaves like the String overload but reads the bytes with the platform default
            // charset.
            return new JsonParser().parse(new InputStreamReader(new ByteArrayInputStream(bytes))).getAsJsonObject();
        } catch (Exception e) {
            Logger.error(TAG, "[safeParseToJsonObj] from byte[] fail:", e);
            return null;
        }
    }

    private interface JsonObjectMapper<T> extends ValueMapper<T, JsonPrimitive> {

    }

    private interface JsonElementMapper<T> extends ValueMapper<T, JsonElement> {

    }

    /**
     * Two-step contract used by getValue and getPrimitive: accepts is checked first and map is
     * called only on values it accepted, so map may assume their shape.
     */
    private interface ValueMapper<T, K> {
        @NonNull
        T map(@NonNull K val);

        boolean accepts(@NonNull K val);
    }

    /**
     * Returns defaultVal when json or key is null, the key is absent, or the mapper rejects the
     * member. A JSON null member arrives as a JsonNull, not Java null, so it reaches accepts and
     * the mappers in this class reject it. Exceptions from map are not caught here.
     */
    public static <T> T getValue(@Nullable JsonObject json, @Nullable String key, @Nullable T defaultVal, @NonNull JsonElementMapper<T> mapper) {
        if (json == null || key == null || !json.has(key)) {
            return defaultVal;
        }
        JsonElement value = json.get(key);
        if (value == null || !mapper.accepts(value)) {
            return defaultVal;
        } else {
            return mapper.map(value);
        }
    }

    private static <T> T getPrimitive(@Nullable JsonObject json, @Nullable String key, @Nullable T defaultVal, @NonNull JsonObjectMapper<T> mapper) {
        if (json == null || key == null || !json.has(key)) {
            return defaultVal;
        }
        // First narrows the member to a JsonPrimitive, so objects, arrays and JSON null come back
        // as null and lead to defaultVal below.
        JsonPrimitive value = getValue(json, key, null, new JsonElementMapper<JsonPrimitive>() {

            @Override
            public boolean accepts(@NonNull JsonElement val) {
                return isJsonPrimitive(val);
            }

            public boolean isJsonPrimitive(@NonNull JsonElement val) {
                return val.isJsonPrimitive();
            }

            @NonNull
            public JsonPrimitive map(@NonNull JsonElement val) {
                return getAsJsonPrimitive(val);
            }

            @NonNull
            public JsonPrimitive getAsJsonPrimitive(@NonNull JsonElement val) {
                return val.getAsJsonPrimitive();
            }
        });
        if (value == null || !mapper.accepts(value)) {
            return defaultVal;
        } else {
            // Conversion can still fail after accepts: getInt on {"n":"abc"} passes isString but
            // getAsInt throws NumberFormatException, which is caught so defaultVal is returned.
            try {
                return mapper.map(value);
            } catch (Exception e) {
                Logger.error(TAG, "[getPrimitive] failed to map value: " + value);
                return defaultVal;
            }
        }
    }

    public static JsonObject getJsonObject(JsonObject element, String key) {
        return getJsonObject(element, key, (JsonObject) null);
    }

    /**
     * Unlike the primitive getters this calls getValue directly, so only a member that is itself a
     * JSON object is returned; anything else gives defaultVal.
     */
    public static JsonObject getJsonObject(JsonObject element, String key, JsonObject defaultVal) {
        return getValue(element, key, defaultVal, new JsonElementMapper<JsonObject>() {

            @Override
            public boolean accepts(@NonNull JsonElement val) {
                return isJsonObject(val);
            }

            public boolean isJsonObject(@NonNull JsonElement val) {
                return val.isJsonObject();
            }

            @NonNull
            public JsonObject map(@NonNull JsonElement val) {
                return getAsJsonObject(val);
            }

            @NonNull
            public JsonObject getAsJsonObject(@NonNull JsonElement val) {
                return val.getAsJsonObject();
            }
        });
    }

    public static String getString(JsonObject element, String key) {
        return getString(element, key, (String) null);
    }

    /**
     * Only string primitives are accepted, so {"k":5} yields defaultVal rather than "5".
     */
    public static String getString(JsonObject element, String key, String defaultVal) {
        return getPrimitive(element, key, defaultVal, new JsonObjectMapper<String>() {

            @Override
            public boolean accepts(@NonNull JsonPrimitive val) {
                return isString(val);
            }

            public boolean isString(@NonNull JsonPrimitive val) {
                return val.isString();
            }

            @NonNull
            public String map(@NonNull JsonPrimitive val) {
                return getAsString(val);
            }

            @NonNull
            public String getAsString(@NonNull JsonPrimitive val) {
                return val.getAsString();
            }
        });
    }

    /**
     * Numbers and numeric strings are both read through getAsString, so "1.50" keeps its scale as
     * 1.50. Text like "abc" makes the BigDecimal constructor throw, and getPrimitive returns
     * defaultVal.
     */
    public static BigDecimal getBigDecimal(JsonObject element, String key, BigDecimal defaultVal) {
        return getPrimitive(element, key, defaultVal, new JsonObjectMapper<BigDecimal>() {

            @Override
            public boolean accepts(@NonNull JsonPrimitive val) {
                return isNumberOrString(val);
            }

            public boolean isNumberOrString(@NonNull JsonPrimitive val) {
                return val.isNumber() || val.isString();
            }

            @NonNull
            public BigDecimal map(@NonNull JsonPrimitive val) {
                return toBigDecimal(val);
            }

            @NonNull
            public BigDecimal toBigDecimal(@NonNull JsonPrimitive val) {
                return new BigDecimal(val.getAsString());
            }
        });
    }

    public static int getInt(JsonObject element, String key) {
        // A result of -1 also marks a missing value, so a stored -1 cannot be told apart from an
        // absent key.
        return getInt(element, key, -1);
    }

    /**
     * Numeric strings are parsed too, so {"n":"12"} and {"n":12} both give 12. Booleans fail
     * accepts and give defaultVal.
     */
    public static int getInt(JsonObject element, String key, int defaultVal) {
        return getPrimitive(element, key, defaultVal, new JsonObjectMapper<Integer>() {

            @Override
            public boolean accepts(@NonNull JsonPrimitive val) {
                return isNumberOrString(val);
            }

            public boolean isNumberOrString(@NonNull JsonPrimitive val) {
                return val.isNumber() || val.isString();
            }

            @NonNull
            public Integer map(@NonNull JsonPrimitive val) {
                return getAsInteger(val);
            }

            @NonNull
            public Integer getAsInteger(@NonNull JsonPrimitive val) {
                return val.getAsInt();
            }
        });
    }

    public static long getLong(JsonObject element, String key) {
        // As with getInt, -1 stands for both a stored -1 and a missing or unreadable value.
        return getLong(element, key, -1L);
    }

    /**
     * Uses the same acceptance rule as getInt but reads a long, so a value beyond the int range,
     * such as 3000000000, is kept.
     */
    public static long getLong(JsonObject element, String key, long defaultVal) {
        return getPrimitive(element, key, defaultVal, new JsonObjectMapper<Long>() {

            @Override
            public boolean accepts(@NonNull JsonPrimitive val) {
                return isNumberOrString(val);
            }

            public boolean isNumberOrString(@NonNull JsonPrimitive val) {
                return val.isNumber() || val.isString();
            }

            @NonNull
            public Long map(@NonNull JsonPrimitive val) {
                return getAsLong(val);
            }

            @NonNull
            public Long getAsLong(@NonNull JsonPrimitive val) {
                return val.getAsLong();
            }
        });
    }

    /**
     * Numbers and numeric strings both convert, so {"d":"2.5"} gives 2.5.
     */
    public static double getDouble(JsonObject element, String key, double defaultVal) {
        return getPrimitive(element, key, defaultVal, new JsonObjectMapper<Double>() {

            @Override
            public boolean accepts(@NonNull JsonPrimitive val) {
                return isNumberOrString(val);
            }

            public boolean isNumberOrString(@NonNull JsonPrimitive val) {
                return val.isNumber() || val.isString();
            }

            @NonNull
            public Double map(@NonNull JsonPrimitive val) {
                return getAsDouble(val);
            }

            @NonNull
            public Double getAsDouble(@NonNull JsonPrimitive val) {
                return val.getAsDouble();
            }
        });
    }

    @Nullable
    public static String safeToString(@Nullable byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        String str = null;
        // Catching Throwable rather than Exception means an OutOfMemoryError while allocating the
        // string leads to the retry below instead of propagating.
        try {
            // Decodes with the platform default charset.
            str = new String(bytes);
        } catch (Throwable throwable) {
            Logger.error(TAG, "[safeToString] ", throwable);
        }
        if (str != null) {
            return str;
        }

        // retry once after asking for a garbage collection
        System.gc();

        try {
            str = new String(bytes);
        } catch (Throwable throwable) {
            Logger.error(TAG, "[safeToString] after gc ", throwable);
        }

        return str;
    }

    @NonNull
    public static <T> JsonArray toJsonArray(@NonNull List<T> list, @NonNull TypeToken token) {
        // The token supplies the full generic type so Gson serialises elements by the declared
        // element type; for a List the resulting tree is a JsonArray.
        return getGson().toJsonTree(list, token.getType()).getAsJsonArray();
    }

    @NonNull
    public static JsonArray toJsonArray2(@NonNull List<String> list) {
        // The anonymous TypeToken subclass keeps List<String> available at runtime, which a plain
        // class literal cannot do.
        return toJsonArray(list, new TypeToken<List<String>>() {
        });
    }

    @NonNull
    public static JsonArray toIntegerJsonArray(@NonNull List<Integer> list) {
        return toJsonArray(list, new TypeToken<List<Integer>>() {
        });
    }

    public static JsonElement toJsonArray3(List<Long> list) {
        return toJsonArray(list, new TypeToken<List<Long>>() {
        });
    }

    @Nullable
    public static BigInteger safeGetBigInteger(@Nullable String str) {
        // Null or empty input returns null without logging; text BigInteger cannot parse, such as
        // "12a", is logged and yields null.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        BigInteger bigInteger = null;
        boolean ok = true;
        try {
            bigInteger = new BigInteger(str);
        } catch (Exception unused) {
            Logger.error(TAG, "[safeGetBigInteger] fail " + str);
            ok = false;
        }
        if (!ok) {
            try {
                bigInteger = new BigInteger(str);
            } catch (Exception unused2) {
                Logger.error(TAG, "[safeGetBigInteger] fail again " + str);
            }
        }
        return bigInteger;
    }

    @NonNull
    public static <T> T firstNonNull(@Nullable T first, @NonNull T second) {
        return first == null ? second : first;
    }
}
