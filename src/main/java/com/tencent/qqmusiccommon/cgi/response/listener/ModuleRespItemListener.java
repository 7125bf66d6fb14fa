/*
 * Extracts one item from a ModuleResp and delivers it typed. setKey must be called first to name
 * the item. parseResponse then checks presence, item code, value and converter in turn, converts
 * the value to itemClass and calls onItemSuccess. At the first failed check it calls onError with
 * a distinct code instead.
 */
package com.tencent.qqmusiccommon.cgi.response.listener;

import androidx.annotation.NonNull;

import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemConverter;
import com.tencent.qqmusiccommon.cgi.response.ModuleResp;
import com.tencent.qqmusiccommon.util.parser.GenericTypeUtil;

public abstract class ModuleRespItemListener<T> {
    private String key;
    private final Class<T> itemClass;

    public ModuleRespItemListener(Class<T> clazz) {
        this.itemClass = clazz;
    }

    @SuppressWarnings("unused")
    public ModuleRespItemListener() {
        itemClass = (Class<T>) GenericTypeUtil.typeFromSuper(this, 0);
    }

    protected void parseResponse(ModuleResp resp) {

        // With no key set this is get(null), which ConcurrentHashMap answers with
        // NullPointerException.
        ModuleResp.ModuleItem item = resp.getItems().get(key);

        if (item == null) {
            onError(1200004);
            return;
        }

        if (item.code != 0) {
            onError(item.code);
            return;
        }

        Object value = item.getValue();
        if (value == null) {
            onError(1200005);
            return;
        }

        AnyItemConverter converter = item.getConverter();
        if (converter == null) {
            onError(1200007);
            return;
        }

        // A null conversion result is reported as an error, so onItemSuccess never receives null.
        Object result = converter.parse(value, itemClass);

        if (result == null) {
            onError(1200006);
        } else {
            onItemSuccess((T) result);
        }
    }

    public void setKey(String key) {
        this.key = key;
    }

    protected abstract void onItemSuccess(@NonNull T result);

    protected abstract void onError(int errorCode);
}
