/*
 * Holds a parsed server response: a top-level code and timestamp plus named ModuleItem results.
 * Each item carries its own code and an opaque value that a converter later turns into a typed
 * object. Items sit in a concurrent map keyed by names built from module and method, optionally
 * followed by an index. The class is Parcelable: the parcel carries code, timestamp and the items,
 * and each item writes its value through its AnyItemParcelable parser.
 */
package com.tencent.qqmusiccommon.cgi.response;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.tencent.qqmusiccommon.cgi.converter.DefaultMRConverter;
import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemConverter;
import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemParcelable;
import com.tencent.qqmusiccommon.cgi.request.ResponseUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 响应的包结构
 */
public class ModuleResp implements Parcelable {
    public int code;
    public long timestamp;
    public int subCode;
    public String msg;

    public Bundle extras;

    /**
     * ConcurrentHashMap rejects null keys and values, so addItem throws NullPointerException on
     * either; iteration order is unspecified.
     */
    private final Map<String, ModuleItem> items = new ConcurrentHashMap<>();

    public int describeContents() {
        return 0;
    }

    private ModuleResp() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; subCode, msg and extras are not
     * in the parcel and keep their defaults.
     */
    private ModuleResp(Parcel in) {
        code = in.readInt();
        timestamp = in.readLong();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            items.put(in.readString(), new ModuleItem(in));
        }
    }

    public static ModuleResp create() {
        return new ModuleResp();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeLong(timestamp);
        dest.writeInt(items.size());
        for (Map.Entry<String, ModuleItem> entry : items.entrySet()) {
            dest.writeString(entry.getKey());
            entry.getValue().writeValue(dest, flags);
        }
    }

    public static final Creator<ModuleResp> CREATOR = new Creator<ModuleResp>() {
        public ModuleResp createFromParcel(Parcel in) {
            return new ModuleResp(in);
        }

        public ModuleResp[] newArray(int size) {
            return new ModuleResp[size];
        }
    };

    public void addItem(@NonNull String itemName,
                        @NonNull ModuleItem item) {
        items.put(itemName, item);
    }

    @NonNull
    public Map<String, ModuleItem> getItems() {
        return items;
    }

    @Nullable
    public ModuleItem getItem(String module, String method) {
        return items.get(ResponseUtils.joinModuleMethod(module, method));
    }

    @Nullable
    public ModuleItem getItemByIndex(String module, String method, int index) {
        // The index is appended as decimal text with no separator, e.g. index 2 looks up
        // joinModuleMethod(module, method) followed by "2".
        return items.get(
                ResponseUtils.joinModuleMethod(module, method) + index);
    }

    public static class ModuleItem {
        /**
         * Items start with this non-zero code, so ModuleRespItemListener reports them as errors
         * until a real code is assigned.
         */
        public int code = 1000008;
        public int subCode;
        public String msg;

        @Nullable
        private Object value;

        @NonNull
        private AnyItemParcelable parser = DefaultMRConverter.json.respItemParcelable;

        @Nullable
        private AnyItemConverter converter = DefaultMRConverter.json.respItemConverter;

        /***
         * 已废弃，不建议在新的代码中使用此属性
         */
        @Deprecated
        @Nullable
        public JsonObject json;

        private ModuleItem() {
        }

        /**
         * The value is read with whatever parser the field initializer set, since setParser cannot
         * run before construction; the flag and then the code mirror writeValue's order.
         */
        private ModuleItem(Parcel in) {
            boolean hasValue = in.readInt() == 1;
            if (hasValue) {
                this.value = parser.fromParcel(in);
            }
            code = in.readInt();
        }

        public static ModuleItem create(AnyItemParcelable parser) {
            return new ModuleItem().setParser(parser);
        }

        private void writeValue(Parcel out, int flags) {
            boolean hasValue = value != null;
            out.writeInt(hasValue ? 1 : 0);
            if (hasValue) {
                parser.toParcel(out, flags, value);
            }
            out.writeInt(code);
        }

        @NonNull
        public ModuleItem setParser(@NonNull AnyItemParcelable parser) {
            this.parser = parser;
            return this;
        }

        @NonNull
        public ModuleItem setConverter(@Nullable AnyItemConverter converter) {
            this.converter = converter;
            return this;
        }

        @Nullable
        public <T> T getValue() {
            if (value == null) {
                return null;
            } else {
                // Unchecked cast: a wrong T surfaces as ClassCastException at the caller's
                // assignment, not here.
                return (T) value;
            }
        }

        public void setValue(@NonNull Object value) {
            this.value = value;
        }

        @Nullable
        public AnyItemConverter getConverter() {
            return converter;
        }
    }
}
