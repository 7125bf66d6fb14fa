/*
 * Describes one call inside a module request: a module name, a method name, a parameter object and
 * an optional response listener. The parameter starts as an empty JsonRequest. The item's
 * parcelable, the json one by default, decides how that parameter is written to and read from a
 * Parcel and how toString prints it. writeToParcel and readFrom must keep the same field order:
 * module, method, parameter.
 */
package com.tencent.qqmusiccommon.cgi.request;

import android.os.Parcel;

import androidx.annotation.NonNull;

import com.tencent.qqmusiccommon.cgi.converter.DefaultMRConverter;
import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemParcelable;
import com.tencent.qqmusiccommon.cgi.response.listener.ModuleRespItemListener;

public class ModuleRequestItem {
    /**
     * MusicRequest.registerListeners gives this listener the item's map key and then registers it.
     */
    public ModuleRespItemListener listener;
    @NonNull
    private AnyItemParcelable converter;
    public String method;
    @NonNull
    public Object param;
    public String module;

    private ModuleRequestItem() {
        this.converter = DefaultMRConverter.json.requestItemParcelable;
        this.param = new JsonRequest();
    }

    @NonNull
    public static ModuleRequestItem create() {
        return new ModuleRequestItem();
    }

    @NonNull
    public static ModuleRequestItem of(String module, String method) {
        return create().setModule(module).setMethod(method);
    }

    @NonNull
    public static ModuleRequestItem ofMethod(String method) {
        return create().setMethod(method);
    }

    /**
     * Reads module, then method, then the parameter through the given parcelable. It keeps that
     * parcelable on the item so a later writeToParcel uses the same format.
     */
    @NonNull
    static ModuleRequestItem readFrom(Parcel src, AnyItemParcelable conv) {
        String module = src.readString();
        String method = src.readString();
        Object param = conv.fromParcel(src);
        return create().setModule(module).setMethod(method).setParam(param == null ? new JsonRequest() : param).setConverter(conv);
    }

    public void writeToParcel(Parcel dst, int flags) {
        dst.writeString(this.module);
        dst.writeString(this.method);
        this.converter.toParcel(dst, flags, this.param);
    }

    @NonNull
    public ModuleRequestItem setModule(@NonNull String module) {
        this.module = module;
        return this;
    }

    @NonNull
    public ModuleRequestItem setMethod(@NonNull String method) {
        this.method = method;
        return this;
    }

    /**
     * When the argument's static type is JsonRequest, Java picks this overload over
     * setParam(Object). Both store the value unchanged.
     */
    @NonNull
    public ModuleRequestItem setParam(@NonNull JsonRequest param) {
        this.param = param;
        return this;
    }

    @NonNull
    public ModuleRequestItem setParamJson(@NonNull String json) {
        this.param = JsonRequest.fromJson(json);
        return this;
    }

    @NonNull
    public ModuleRequestItem setParam(@NonNull Object param) {
        this.param = param;
        return this;
    }

    @NonNull
    public <T> ModuleRequestItem setParamObject(@NonNull T obj) {
        this.param = JsonRequest.fromObject(obj);
        return this;
    }

    @NonNull
    public ModuleRequestItem setListener(ModuleRespItemListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Joins module and method with a dot. For example, "m" and "f" give "m.f", and a null module
     * gives "null.f".
     */
    public String getKey() {
        return ResponseUtils.joinModuleMethod(this.module, this.method);
    }

    @Override
    public String toString() {
        return "ModuleRequestItem{module='" + this.module + '\'' + ", method='" + this.method + '\'' + ", param=" + this.converter.toString(this.param) + '}';
    }

    @NonNull
    public AnyItemParcelable getConverter() {
        return this.converter;
    }

    public ModuleRequestItem setConverter(AnyItemParcelable converter) {
        this.converter = converter;
        return this;
    }
}
