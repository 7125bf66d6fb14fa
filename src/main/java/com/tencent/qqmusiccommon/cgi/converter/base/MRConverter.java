package com.tencent.qqmusiccommon.cgi.converter.base;

/**
 * One wire format of module requests ("json"): how a request is packed, how its items cross
 * processes, how a response is parsed and how an item's value becomes the caller's class.
 */
public class MRConverter {

    public final String name;
    public final MRequestConverter requestConverter;
    public final AnyItemParcelable requestItemParcelable;
    public final MResponseConverter responseConverter;
    public final AnyItemParcelable respItemParcelable;
    public final AnyItemConverter respItemConverter;

    public MRConverter(String name, MRequestConverter requestConverter, AnyItemParcelable requestItemParcelable,
                       MResponseConverter responseConverter, AnyItemParcelable respItemParcelable,
                       AnyItemConverter respItemConverter) {
        this.name = name;
        this.requestConverter = requestConverter;
        this.requestItemParcelable = requestItemParcelable;
        this.responseConverter = responseConverter;
        this.respItemParcelable = respItemParcelable;
        this.respItemConverter = respItemConverter;
    }
}
