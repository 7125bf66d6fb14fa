/*
 * Callbacks for lyric, material-unpack and transform failures; onLyricError defaults to doing
 * nothing, and the other two must be implemented.
 */
package com.tencent.intoo.story.effect

import com.tencent.intoo.story.config.MaterialInfo

interface ErrorEventListener {

    //lyric解析失败
    fun onLyricError(message: String, path: String) {}

    /**
     * 素材解压失败
     * @param materialInfo MaterialInfo 对应的素材信息
     */
    fun onMaterialDecodeFail(materialInfo: MaterialInfo)

    fun onTransformError(message: String, path: String)
}
