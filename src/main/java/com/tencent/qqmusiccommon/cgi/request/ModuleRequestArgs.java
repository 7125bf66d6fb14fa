/*
 * Collects module request items under string keys and turns them into a RequestArgs for one
 * network call. Items go in through addItem or addItemAt. Each item first gets the default module
 * if it has none, plus the converter's item parcelable when that converter is not the "json" one,
 * and is then stored in a concurrent map. buildRequest picks the CGI from Cyclone.config, and the
 * execute methods send it. Only the item map crosses a Parcel, so defaultModule, useBackup and
 * converter return to their defaults on the receiving side.
 */
package com.tencent.qqmusiccommon.cgi.request;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.tencent.qqmusiccommon.appconfig.Cgi;
import com.tencent.qqmusiccommon.cgi.converter.DefaultMRConverter;
import com.tencent.qqmusiccommon.cgi.converter.base.MRConverter;
import com.tencent.qqmusiccommon.cgi.response.listener.ModuleRespItemListener;
import com.tencent.qqmusiccommon.cgi.response.listener.ModuleRespListener;
import com.tencent.qqmusicplayerprocess.network.RequestArgs;
import com.lordaren.cyclone.Cyclone;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleRequestArgs implements Parcelable {
    public static final Parcelable.Creator<ModuleRequestArgs> CREATOR;
    public static final String PREFIX = "ModuleRequest#";
    /**
     * Keyed by module.method, or by that key plus an index for addItemAt. A second item with the
     * same key replaces the first.
     */
    private final Map<String, ModuleRequestItem> items;
    @NonNull
    private MRConverter converter;
    private String defaultModule;
    private boolean useBackup;

    static class ModuleRequestArgsCreator implements Parcelable.Creator<ModuleRequestArgs> {
        ModuleRequestArgsCreator() {
        }

        @Override
        public ModuleRequestArgs createFromParcel(Parcel in) {
            return new ModuleRequestArgs(in);
        }

        @Override
        public ModuleRequestArgs[] newArray(int size) {
            return new ModuleRequestArgs[size];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private ModuleRequestArgs() {
        this.items = new ConcurrentHashMap<>();
        this.defaultModule = null;
        this.useBackup = false;
        this.converter = DefaultMRConverter.json;
    }

    /**
     * Reads the count, then a key followed by an item for each entry, in the order writeToParcel
     * writes them. An item is read even when its key is null so the parcel position stays aligned,
     * but only entries with non-null keys are stored. Items are read with the json converter's
     * parcelable because the converter itself is not parceled.
     */
    private ModuleRequestArgs(Parcel src) {
        this.items = new ConcurrentHashMap<>();
        this.defaultModule = null;
        this.useBackup = false;
        this.converter = DefaultMRConverter.json;
        int count = src.readInt();
        for (int i = 0; i < count; i++) {
            String key = src.readString();
            ModuleRequestItem item = ModuleRequestItem.readFrom(src, this.converter.requestItemParcelable);
            if (key != null) {
                this.items.put(key, item);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        // The count must come first, because the reading constructor loops that many times.
        dst.writeInt(this.items.size());
        for (Map.Entry<String, ModuleRequestItem> entry : this.items.entrySet()) {
            dst.writeString(entry.getKey());
            entry.getValue().writeToParcel(dst, flags);
        }
    }

    public static ModuleRequestArgs create() {
        return new ModuleRequestArgs();
    }

    public static ModuleRequestArgs createForModule(String module) {
        return create().setDefaultModule(module);
    }

    public ModuleRequestArgs setDefaultModule(String module) {
        this.defaultModule = module;
        return this;
    }

    @Deprecated
    public ModuleRequestArgs addItem(@NonNull String key, @NonNull ModuleRequestItem item) {
        prepareItem(item);
        putItem(key, item);
        return this;
    }

    /**
     * Appends the index to the key. For example, module "m", method "f" and index 2 give "m.f2",
     * so several calls to the same method can sit side by side.
     */
    public ModuleRequestArgs addItemAt(int index, @NonNull ModuleRequestItem item) {
        prepareItem(item);
        putItem(item.getKey() + index, item);
        return this;
    }

    /**
     * prepareItem runs before getKey, so an item without its own module is keyed under the default
     * module.
     */
    public ModuleRequestArgs addItem(@NonNull ModuleRequestItem item) {
        prepareItem(item);
        putItem(item.getKey(), item);
        return this;
    }

    public ModuleRequestArgs enableBackup() {
        this.useBackup = true;
        return this;
    }

    private void putItem(@NonNull String key, @NonNull ModuleRequestItem item) {
        this.items.put(key, item);
    }

    public boolean hasItem(@NonNull String key) {
        return this.items.containsKey(key);
    }

    /**
     * Fills in the module only when it is missing, so an explicit module wins. With the json
     * converter the parcelable swap is skipped, and items keep the parcelable they already have.
     */
    private void prepareItem(ModuleRequestItem item) {
        if (item.module == null) {
            item.setModule(this.defaultModule);
        }
        if (!this.converter.name.equals(DefaultMRConverter.json.name) && item.getConverter() != this.converter.requestItemParcelable) {
            item.setConverter(this.converter.requestItemParcelable);
        }
    }

    public RequestArgs toRequestArgs(Cgi cgi) {
        return new RequestArgs(400, cgi).setModuleArgs(this);
    }

    public RequestArgs buildRequest() {
        // With backup on, the request goes to the sign CGI and skips common parameters. Otherwise
        // it goes to the module CGI.
        if (this.useBackup) {
            return toRequestArgs(Cyclone.config.defaultSignCgi).setSkipCommon();
        }
        return toRequestArgs(Cyclone.config.defaultModuleCgi);
    }

    /**
     * Each execute overload builds a fresh RequestArgs and returns what send, sendWithListener or
     * execute returns.
     */
    public int execute(ModuleRespListener listener) {
        return buildRequest().send(listener);
    }

    public int execute(ModuleRespItemListener listener) {
        return buildRequest().sendWithListener(listener);
    }

    public int executeSync() {
        return buildRequest().execute();
    }

    @NonNull
    public Map<String, ModuleRequestItem> getItems() {
        return this.items;
    }

    @NonNull
    public MRConverter getConverter() {
        return this.converter;
    }

    /**
     * Affects only items added afterwards, because prepareItem applies the converter at the moment
     * an item is added.
     */
    public ModuleRequestArgs setConverter(MRConverter conv) {
        this.converter = conv;
        return this;
    }

    static {
        CREATOR = new ModuleRequestArgsCreator();
    }
}
