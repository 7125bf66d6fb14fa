/*
 * Builds AnuEffect objects from a theme path by constructing a TransformTheme and wrapping it with
 * its transform group name and the path. getNoEffect does this for a fixed built-in path; parse
 * reports its outcome through the callback instead of throwing.
 */
package com.tencent.intoo.effect.movie

import com.tencent.intoo.effect.movie.impl.AnuEffectImpl
import com.tencent.intoo.story.effect.processor.IllegalThemeConfigException
import com.tencent.intoo.story.effect.processor.TransformTheme

/**
 * 特效包解析类
 */
class AnuEffectParser {

    /**
     * 获取一个空效果包
     */
    fun getNoEffect(): AnuEffect {
        // Fixed path for the empty theme, passed as both the theme source and the effect path.
        val path = "anunnaki://no_effect_theme"
        val transformTheme = TransformTheme(path)
        return AnuEffectImpl(transformTheme.transformGroup.name, path, transformTheme)
    }

    /**
     * 根据路径解析特效包
     */
    fun parse(filePath: String, callback: OnAnuEffectParseCallback) {
        try {
            val transformTheme = TransformTheme(filePath)
            callback.onSuccess(
                AnuEffectImpl(
                    transformTheme.transformGroup.name,
                    filePath,
                    transformTheme
                )
            )
        } catch (e: Exception) {
            // Theme config errors give code 1001 with a message like "detail[code]".
            if (e is IllegalThemeConfigException) {
                callback.onError(
                    errorCode = 1001,
                    errorMessage = e.detailMessage + "[" + e.code + "]"
                )
            } else {
                // Any other Exception gives 1000, naming only the exception's class.
                callback.onError(
                    errorCode = 1000,
                    errorMessage = "未知异常[" + e.javaClass.simpleName + "]"
                )
            }
        }
    }

    /**
     * 特效包解析接口回调
     */
    interface OnAnuEffectParseCallback {
        /**
         * 解析成功
         */
        fun onSuccess(effect: AnuEffect)

        /**
         * 解析失败
         *
         * @param errorCode 失败的错误码
         * @param errorMessage 失败的错误原因
         */
        fun onError(errorCode: Int, errorMessage: String)
    }
}
