/*
 * Turns a chosen effect and asset list into an AnuScript. Callers first set state with usingEffect
 * and usingAnuAssets, then call commitChangesWithCompletion. That call checks the inputs, converts
 * each asset to a MaterialInfo, builds a beat config with DefaultBeatConfig.create, converts it to
 * a script against the effect's theme, stores it and passes it to the callback. Failures report
 * 2001 or 2002 and leave the stored script as it was.
 */
package com.tencent.intoo.effect.movie

import com.tencent.intoo.effect.movie.extension.toMaterialType
import com.tencent.intoo.effect.movie.impl.AnuEffectImpl
import com.tencent.intoo.story.business.timeline.DefaultBeatConfig
import com.tencent.intoo.story.config.MaterialInfo
import com.tencent.intoo.story.effect.timing.toAnuScript

/**
 * 根据特效包及素材生成脚本工具类
 */
class AnuScriptMaker {

    /**
     * 脚本生成回调
     */
    interface OnMakeScriptCallback {
        /**
         * 脚本生成成功回调
         */
        fun onSuccess(script: AnuScript)

        /**
         * 脚本生成失败回调
         */
        fun onError(@MakeScriptError errorCode: Int)
    }

    /**
     * Last script made successfully; stays null until the first success and is not cleared by a
     * failed call.
     */
    var script: AnuScript? = null
    private var effect: AnuEffect? = null
    private var assets: List<AnuAsset>? = null

    /**
     * 设置脚本的特效包
     */
    fun usingEffect(effect: AnuEffect?) {
        this.effect = effect
    }

    /**
     * 设置脚本的素材列表
     */
    fun usingAnuAssets(assets: List<AnuAsset>) {
        this.assets = assets
    }

    /**
     * 生成脚本
     *
     * @param callback 生成脚本结果回调 [OnMakeScriptCallback]
     */
    fun commitChangesWithCompletion(callback: OnMakeScriptCallback) {
        // Only AnuEffectImpl carries the theme used below, so a null or other AnuEffect
        // fails with 2001.
        val effect = effect as? AnuEffectImpl ?: run {
            callback.onError(2001)
            return
        }

        val realAssets = assets
        // Code 2002 covers both assets never being set and an empty list.
        if (realAssets == null || realAssets.isEmpty()) {
            callback.onError(2002)
            return
        }

        val materialInfoList = mutableListOf<MaterialInfo>()
        for (ansAsset: AnuAsset in realAssets) {
            // The clip length is clamped at zero, so start 5000 and end 3000 give 0, not -2000.
            materialInfoList.add(
                MaterialInfo(
                    ansAsset.toMaterialType(),
                    ansAsset.path,
                    ansAsset.durationMs,
                    ansAsset.startTimeMs,
                    ansAsset.endTimeMs,
                    Math.max(0L, ansAsset.endTimeMs - ansAsset.startTimeMs),
                    0,
                    null,
                    null,
                    null,
                    0,
                    0,
                    0,
                    ansAsset.id
                )
            )
        }
        val beatConfig = DefaultBeatConfig.create(
            materialInfoList,
            realAssets,
            effect.theme.transformGroup,
            effect.theme.transformDescriptionMap,
            0L,
            0L,
            "",
            0,
            null,
            0,
            0,
            DefaultScriptParams.priorityList
        )
        // Uses the same theme whose transform group and descriptions fed the beat config.
        val newScript = beatConfig.toAnuScript(effect.theme)
        script = newScript
        callback.onSuccess(newScript)
    }
}
