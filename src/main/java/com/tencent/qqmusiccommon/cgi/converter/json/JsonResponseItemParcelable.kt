/*
 * Parcels response items as JSON strings through GsonHelper. toParcel serializes any object to
 * text, and fromParcel reads that text back as a JSON object rather than the original type.
 */
package com.tencent.qqmusiccommon.cgi.converter.json

import android.os.Parcel
import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemParcelable
import com.tencent.qqmusiccommon.util.parser.GsonHelper

class JsonResponseItemParcelable : AnyItemParcelable {

    override fun toParcel(dest: Parcel, flags: Int, data: Any) {
        dest.writeString(GsonHelper.toJson(data))
    }

    override fun fromParcel(src: Parcel): Any? {
        return GsonHelper.safeToJsonObject(src.readString())
    }

    override fun toString(data: Any): String {
        return GsonHelper.toJson(data)
    }
}
