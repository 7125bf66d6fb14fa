/*
 * Writes JsonRequest objects into an Android Parcel as Parcelables, reads them back, and renders
 * them as JSON text.
 */
package com.tencent.qqmusiccommon.cgi.converter.json

import android.os.Parcel
import android.os.Parcelable
import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemParcelable
import com.tencent.qqmusiccommon.cgi.request.JsonRequest

class JsonRequestItemParcelable : AnyItemParcelable {

    override fun toParcel(dest: Parcel, flags: Int, data: Any) {
        if (data is JsonRequest) {
            dest.writeParcelable(data, flags)
        } else {
            // Only JsonRequest can be parcelled here; any other type throws.
            throw RuntimeException("JsonParamTranslator can't write object is not JsonRequest")
        }
    }

    override fun fromParcel(src: Parcel): Any {
        // Passes JsonRequest's class loader so the Parcelable can be recreated.
        return src.readParcelable<JsonRequest>(JsonRequest::class.java.classLoader)
    }

    override fun toString(data: Any): String {
        // Unlike toParcel, other types get a fixed placeholder instead of an exception.
        return if (data is JsonRequest) {
            data.jsonObject.toString()
        } else {
            "can't print to json"
        }
    }
}
