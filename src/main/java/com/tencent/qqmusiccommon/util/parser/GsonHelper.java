/*
 * Wraps one shared Gson instance for converting between JSON text, bytes, JsonElement trees and
 * Java objects. Plain variants let Gson exceptions propagate, while the safe variants catch them,
 * log through CycloneLog and return null or an empty string. The getters read a named member of a
 * JsonObject through getValue, which applies a converter's matches check before toValue, so a
 * missing or wrongly typed member yields the caller's default. A few string, number and null-check
 * helpers round it out.
 */
package com.tencent.qqmusiccommon.util.parser;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.lordaren.cyclone.CycloneLog;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

public final class GsonHelper {

    private static final String TAG = "GsonHelper";

    @NonNull
    public static Gson gson = new Gson();

    @Nullable
    public static <T> T fromBytes(@NonNull byte[] json, @NonNull Class<T> classOfT) {
        // The bytes are read through an InputStreamReader without an explicit charset, so the
        // platform default decides how they are decoded.
        return gson.fromJson(new InputStreamReader(new ByteArrayInputStream(json)), classOfT);
    }

    @NonNull
    public static <T> T fromJsonElement(@NonNull JsonElement json, @NonNull Type typeOfT) throws RuntimeException {
        return gson.fromJson(json, typeOfT);
    }

    @NonNull
    public static <T> T fromJsonElement(@NonNull JsonElement json, @NonNull Class<T> typeOfT) throws RuntimeException {
        return gson.fromJson(json, typeOfT);
    }

    @NonNull
    public static <T> T fromJson(@NonNull String json, @NonNull Class<T> classOfT) throws RuntimeException {
        return gson.fromJson(json, classOfT);
    }

    @Nullable
    public static <T> T fromJson(@NonNull String json, @NonNull Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    /**
     * Null input returns null without logging; any Throwable from parsing is logged and also turns
     * into null, so callers cannot tell the two apart.
     */
    @Nullable
    public static <T> T safeFromJson(@Nullable byte[] json, Class<T> typeOfT) {
        if (json != null) {
            try {
                return fromBytes(json, typeOfT);
            } catch (Throwable e) {
                CycloneLog.error(TAG, "[safeFromJson] error by byte[] :", e);
            }
        }
        return null;
    }

    @Nullable
    public static <T> T safeFromJson(@Nullable JsonElement json, Class<T> typeOfT) {
        if (json != null) {
            try {
                return fromJsonElement(json, typeOfT);
            } catch (Throwable e) {
                CycloneLog.error(TAG, "[safeFromJson] error by JsonElement :", e);
            }
        }
        return null;
    }

    /**
     * Null or empty strings skip parsing; on failure the whole JSON text is written into the log
     * message.
     */
    @Nullable
    public static <T> T safeFromJson(@Nullable String json, Class<T> typeOfT) {
        if (!TextUtils.isEmpty(json)) {
            try {
                return fromJson(json, typeOfT);
            } catch (Throwable e) {
                CycloneLog.error(TAG, "[safeFromJson] error " + json + " thowable:", e);
            }
        }
        return null;
    }

    @Nullable
    public static <T> T safeFromJson(@Nullable String json, Type typeOfT) {
        if (!TextUtils.isEmpty(json)) {
            try {
                return GsonHelper.fromJson(json, typeOfT);
            } catch (Throwable e) {
                CycloneLog.error(TAG, "[safeFromJson] error " + json + " thowable:", e);
            }
        }
        return null;
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public static String toJson(JsonElement json) {
        return gson.toJson(json);
    }

    /**
     * Failures give an empty string rather than null.
     */
    public static String safeToJson(JsonElement json) {
        try {
            return toJson(json);
        } catch (Throwable e) {
            CycloneLog.error(TAG, "[safeToJson] ", e);
        }
        return "";
    }

    /**
     * Throws if the text is not valid JSON or its root is not an object, such as a top-level
     * array.
     */
    public static JsonObject parseJsonObject(@NonNull String json) {
        return new JsonParser().parse(json).getAsJsonObject();
    }

    public static JsonObject toJsonObject(@NonNull Object obj) {
        return parseJsonObject(toJson(obj));
    }

    public static JsonObject parseJsonObject(@NonNull byte[] json) {
        return new JsonParser().parse(new InputStreamReader(new ByteArrayInputStream(json))).getAsJsonObject();
    }

    /**
     * Catches Exception only, so a JSON array root or malformed text returns null after logging.
     */
    @Nullable
    public static JsonObject safeToJsonObject(@Nullable String json) {
        try {
            return new JsonParser().parse(json).getAsJsonObject();
        } catch (Exception e) {
            CycloneLog.error(TAG, "[safeToJsonObj] from string fail:", e);
        }
        return null;
    }

    /**
     * Serializes first with toJson, which runs outside the try in safeToJsonObject, then parses
     * the result back into a tree.
     */
    @Nullable
    public static JsonObject safeObjectToJsonObject(@Nullable Object obj) {
        return safeToJsonObject(toJson(obj));
    }

    @Nullable
    public static JsonObject safeToJsonObject(@Nullable byte[] json) {
        try {
            return new JsonParser().parse(new InputStreamReader(new ByteArrayInputStream(json))).getAsJsonObject();
        } catch (Exception e) {
            CycloneLog.error(TAG, "[safeToJsonObj] from byte[] fail:", e);
        }
        return null;
    }

    /**
     * The TypeToken carries the list's element type so Gson serializes with it; the resulting tree
     * is cast to a JsonArray.
     */
    @NonNull
    public static <T> JsonArray toJsonArray(@NonNull List<T> data, @NonNull TypeToken typeToken) {
        return gson.toJsonTree(data, typeToken.getType()).getAsJsonArray();
    }

    @NonNull
    public static JsonArray toJsonArray(@NonNull List<String> data) {
        // The anonymous subclass captures List<String> as a generic type at runtime, which a plain
        // class literal cannot express.
        TypeToken<List<String>> typeToken = new TypeToken<List<String>>() {};
        return toJsonArray(data, typeToken);
    }

    @NonNull
    public static JsonArray toIntJsonArray(@NonNull List<Integer> data) {
        TypeToken<List<Integer>> typeToken = new TypeToken<List<Integer>>() {};
        return toJsonArray(data, typeToken);
    }

    public static JsonElement toLongJsonArray(List<Long> list) {
        TypeToken<List<Long>> typeToken = new TypeToken<List<Long>>() {};
        return toJsonArray(list, typeToken);
    }

    /**
     * Returns null when the member is missing or is not a JSON object.
     */
    public static JsonObject getJsonObject(JsonObject jsonObject, String name) {
        return getJsonObject(jsonObject, name, null);
    }

    public static JsonObject getJsonObject(JsonObject jsonObject, String name, JsonObject defaultValue) {
        return getValue(jsonObject, name, defaultValue, new JsonElementConverter<JsonObject>() {
            @NonNull
            @Override
            public JsonObject toValue(@NonNull JsonElement json) {
                return json.getAsJsonObject();
            }

            @Override
            public boolean matches(@NonNull JsonElement json) {
                return json.isJsonObject();
            }
        });
    }

    public static String getString(JsonObject jsonObject, String name) {
        return getString(jsonObject, name, null);
    }

    /**
     * Only string primitives match: a member holding the number 5 gives defaultValue, not "5".
     */
    public static String getString(JsonObject jsonObject, String name, String defaultValue) {
        return getValue(jsonObject, name, defaultValue, new JsonObjectConverter<String>() {
            @NonNull
            @Override
            public String toValue(@NonNull JsonPrimitive json) {
                return json.getAsString();
            }

            @Override
            public boolean matches(@NonNull JsonPrimitive json) {
                return json.isString();
            }
        });
    }

    /**
     * Defaults to -1 when the member is absent, is not a primitive or is not a number; a string
     * "5" counts as not a number here.
     */
    public static int getInt(JsonObject jsonObject, String name) {
        return getInt(jsonObject, name, -1);
    }

    public static int getInt(JsonObject jsonObject, String name, int defaultValue) {
        return getValue(jsonObject, name, defaultValue, new JsonObjectConverter<Integer>() {
            @NonNull
            @Override
            public Integer toValue(@NonNull JsonPrimitive json) {
                return json.getAsInt();
            }

            @Override
            public boolean matches(@NonNull JsonPrimitive json) {
                return json.isNumber();
            }
        });
    }

    /**
     * Same -1 default and number-only matching as getInt, read with getAsLong.
     */
    public static long getLong(JsonObject jsonObject, String name) {
        return getLong(jsonObject, name, -1);
    }

    public static long getLong(JsonObject jsonObject, String name, long defaultValue) {
        return getValue(jsonObject, name, defaultValue, new JsonObjectConverter<Long>() {
            @NonNull
            @Override
            public Long toValue(@NonNull JsonPrimitive json) {
                return json.getAsLong();
            }

            @Override
            public boolean matches(@NonNull JsonPrimitive json) {
                return json.isNumber();
            }
        });
    }

    /**
     * Two-stage lookup: the JsonElement overload below first narrows the member to a
     * JsonPrimitive, giving null for missing or non-primitive values such as objects, arrays and
     * JSON null, then the primitive converter's matches decides whether toValue runs. For {"n":5},
     * getInt(obj, "n", 0) passes both checks and returns 5; for {"n":"5"} isNumber fails and 0 is
     * returned.
     */
    public static <T> T getValue(@Nullable JsonObject jsonObject, @Nullable String name, @Nullable T defaultValue, @NonNull JsonObjectConverter<T> jsonObjectConverter) {
        if (jsonObject != null && name != null && jsonObject.has(name)) {
            JsonPrimitive json = getValue(jsonObject, name, null, new JsonElementConverter<JsonPrimitive>() {
                @NonNull
                @Override
                public JsonPrimitive toValue(@NonNull JsonElement json) {
                    return json.getAsJsonPrimitive();
                }

                @Override
                public boolean matches(@NonNull JsonElement json) {
                    return json.isJsonPrimitive();
                }
            });

            if (json != null && jsonObjectConverter.matches(json)) {
                return jsonObjectConverter.toValue(json);
            }
        }
        return defaultValue;
    }


    /**
     * Overload chosen when the converter is a JsonElementConverter; returns defaultValue for a
     * null object or name, an absent member, or a member the converter rejects.
     */
    public static <T> T getValue(@Nullable JsonObject jsonObject, @Nullable String name, @Nullable T defaultValue, @NonNull JsonElementConverter<T> jsonObjectConverter) {
        if (jsonObject != null && name != null && jsonObject.has(name)) {
            JsonElement json = jsonObject.get(name);
            if (json != null && jsonObjectConverter.matches(json)) {
                return jsonObjectConverter.toValue(json);
            }
        }
        return defaultValue;
    }


    @Nullable
    public static String toSafeString(@Nullable byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        String str = null;
        try {
            str = new String(bytes, "UTF-8");
        } catch (Throwable e) {
            CycloneLog.error(TAG, "[safeToString] ", e);
        }
        if (str != null) {
            return str;
        }
        System.gc();
        try {
            str = new String(bytes);
        } catch (Throwable e) {
            CycloneLog.error(TAG, "[safeToString] after gc ", e);
        }
        return str;
    }

    /**
     * Unlike getInt, the default here is 0.
     */
    public static int toInt(String data) {
        return toInt(data, 0);
    }

    /**
     * Null, empty or non-numeric text is logged and gives defaultValue.
     */
    public static int toInt(String data, int defaultValue) {
        try {
            return Integer.parseInt(data);
        } catch (Throwable e) {
            CycloneLog.error(TAG, "[safeToInt] error:", e);
        }
        return defaultValue;
    }

    /**
     * Also treats the literal four-letter text "null" as empty; "NULL" is not matched since equals
     * is case-sensitive.
     */
    public static boolean isNullOrEmpty(@Nullable String string) {
        return TextUtils.isEmpty(string) || string.equals("null");
    }

    @NonNull
    public static <T> T firstNonNull(@Nullable T first, @NonNull T second) {
        return first != null ? first : second;
    }

    /**
     * Shared shape of the getter converters: matches guards toValue, so toValue only sees input of
     * the expected kind. JsonObjectConverter works on JsonPrimitive values and
     * JsonElementConverter on whole elements.
     */
    private interface Converter<T, K> {
        @NonNull
        T toValue(@NonNull K json);

        boolean matches(@NonNull K json);
    }

    private interface JsonObjectConverter<T> extends Converter<T, JsonPrimitive> {
    }

    private interface JsonElementConverter<T> extends Converter<T, JsonElement> {
    }
}
