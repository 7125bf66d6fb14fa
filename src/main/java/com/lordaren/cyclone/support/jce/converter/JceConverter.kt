package com.lordaren.cyclone.support.jce.converter

import com.tencent.qqmusiccommon.cgi.converter.base.MRConverter

/**
 * The JCE converter set, for module requests whose items are JCE structs (the JSON set is
 * DefaultMRConverter.json).
 */
object JceConverter {

    private val converter = MRConverter(
        "jce", JceRequestConverter(), JceByteParcelable(),
        JceResponseConverter(), JceByteParcelable(), JceResponseItemConverter()
    )

    @JvmStatic
    fun get(): MRConverter = converter
}
