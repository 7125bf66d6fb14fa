/*
 * Wraps a Gson JsonObject as a chainable, parcelable request parameter. Callers fill it with the
 * put methods, and each of them adds or replaces one property and returns this. The static
 * factories instead swap in a whole object. Across a Parcel the object travels as one JSON string,
 * written by writeToParcel and parsed back by the private constructor through CREATOR.
 */
package com.tencent.qqmusiccommon.cgi.request;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.qqmusiccommon.util.parser.GsonHelper;

import java.util.List;

public final class JsonRequest extends BaseRequest implements Parcelable {
    public static final Parcelable.Creator<JsonRequest> CREATOR;
    @NonNull
    private JsonObject jsonObject;

    static class JsonRequestCreator implements Parcelable.Creator<JsonRequest> {
        JsonRequestCreator() {
        }

        @Override
        public JsonRequest createFromParcel(Parcel in) {
            return new JsonRequest(in);
        }

        @Override
        public JsonRequest[] newArray(int size) {
            return new JsonRequest[size];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets BaseRequest.putEncodedParam store its Base64 text as an ordinary string property.
     */
    @Override
    public BaseRequest addParam(String key, String value) {
        return putString(key, value);
    }

    public JsonRequest() {
        this.jsonObject = new JsonObject();
    }

    /**
     * Reads the single JSON string that writeToParcel wrote. If GsonHelper returns null for it,
     * the empty object made on the line before is kept.
     */
    private JsonRequest(Parcel src) {
        this.jsonObject = new JsonObject();
        JsonObject source = GsonHelper.safeToJsonObject(src.readString());
        if (source != null) {
            this.jsonObject = source;
        }
    }

    /**
     * Converts an arbitrary object through GsonHelper and keeps the empty object when the
     * conversion returns null.
     */
    public JsonRequest(Object o) {
        this.jsonObject = new JsonObject();
        JsonObject source = GsonHelper.safeObjectToJsonObject(o);
        if (source != null) {
            this.jsonObject = source;
        }
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        dst.writeString(GsonHelper.toJson(this.jsonObject));
    }

    /**
     * Gson's addProperty and add replace any earlier value under the same key, so for each put
     * method the last call for a key wins.
     */
    public JsonRequest putString(String key, String value) {
        this.jsonObject.addProperty(key, value);
        return this;
    }

    public JsonRequest putInt(String key, int value) {
        this.jsonObject.addProperty(key, Integer.valueOf(value));
        return this;
    }

    public JsonRequest putLong(String key, long value) {
        this.jsonObject.addProperty(key, Long.valueOf(value));
        return this;
    }

    public JsonRequest putStringList(String key, List<String> values) {
        this.jsonObject.add(key, GsonHelper.toJsonArray(values));
        return this;
    }

    public JsonRequest putIntList(String key, List<Integer> values) {
        this.jsonObject.add(key, GsonHelper.toIntJsonArray(values));
        return this;
    }

    public JsonRequest putLongList(String key, List<Long> values) {
        this.jsonObject.add(key, GsonHelper.toLongJsonArray(values));
        return this;
    }

    public JsonRequest putJsonElement(String key, JsonElement value) {
        this.jsonObject.add(key, value);
        return this;
    }

    /**
     * Returns the live object, not a copy, so changes made through it show up in what
     * writeToParcel writes.
     */
    @NonNull
    public JsonObject getJsonObject() {
        return this.jsonObject;
    }

    /**
     * Stores GsonHelper's result as it is, without the null check that the constructors apply.
     */
    public static <T> JsonRequest fromObject(T obj) {
        JsonRequest item = new JsonRequest();
        item.jsonObject = GsonHelper.toJsonObject(obj);
        return item;
    }

    public static JsonRequest fromJson(String jsonString) {
        JsonRequest item = new JsonRequest();
        item.jsonObject = GsonHelper.parseJsonObject(jsonString);
        return item;
    }

    /**
     * Wraps the caller's object without copying it, so later puts on this request also change the
     * object the caller holds.
     */
    public static JsonRequest fromJsonObject(@NonNull JsonObject jsonObject) {
        JsonRequest item = new JsonRequest();
        item.jsonObject = jsonObject;
        return item;
    }

    static {
        CREATOR = new JsonRequestCreator();
    }
}
