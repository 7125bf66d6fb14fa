/*
 * Builds, once in the static initializer, the JSON MRConverter named "json", which bundles the
 * request and response converters, their item parcelables and the item converter.
 * ModuleRequestArgs and ModuleRequestItem start with this instance as their default.
 */
package com.tencent.qqmusiccommon.cgi.converter;

import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemConverter;
import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemParcelable;
import com.tencent.qqmusiccommon.cgi.converter.base.MRConverter;
import com.tencent.qqmusiccommon.cgi.converter.base.MRequestConverter;
import com.tencent.qqmusiccommon.cgi.converter.base.MResponseConverter;
import com.tencent.qqmusiccommon.cgi.converter.json.JsonItemConverter;
import com.tencent.qqmusiccommon.cgi.converter.json.JsonRequestConverter;
import com.tencent.qqmusiccommon.cgi.converter.json.JsonRequestItemParcelable;
import com.tencent.qqmusiccommon.cgi.converter.json.JsonResponseConverter;
import com.tencent.qqmusiccommon.cgi.converter.json.JsonResponseItemParcelable;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

public final class DefaultMRConverter {
    @NotNull
    @JvmField
    public static final MRConverter json;
    public static final DefaultMRConverter INSTANCE = new DefaultMRConverter();

    private DefaultMRConverter() {

    }

    static {
        // ModuleRequestArgs compares converter names against this one's "json", so items are given
        // a different parcelable only when a converter with another name is set.
        json = new MRConverter("json", (MRequestConverter)new JsonRequestConverter(),
                (AnyItemParcelable)new JsonRequestItemParcelable(), (MResponseConverter)new JsonResponseConverter(),
                (AnyItemParcelable)new JsonResponseItemParcelable(), (AnyItemConverter)new JsonItemConverter());
    }
}
