/*
 * Loads a transition theme from an effect package directory and checks it before use. Construction
 * does all the work: the init block parses shaderDesc.json into a description map and
 * shaderGroup.json into a TransformGroup. It then runs verify() against both and finally pulls the
 * titles out of the group. Any missing or bad config surfaces as an exception from the
 * constructor, so a built instance has passed every check. The one exception is the special
 * no-effect path, which builds a fixed theme in memory and skips both the files and verification.
 */
package com.tencent.intoo.story.effect.processor

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.effect.auxiliary.asDir
import com.tencent.intoo.story.config.TransformDescription
import com.tencent.intoo.story.config.TransformDescriptionMap
import com.tencent.intoo.story.config.TransformGroup
import java.io.File

/**
 * Every property is fixed in init, and the object holds no other state, so one instance can be
 * read freely after construction.
 */
data class TransformTheme(
    val effectPackagePath: String
) {
    val beginTitle: String
    val endTitle: String
    val transformTitles: List<String>
    val transformGroup: TransformGroup
    val transformDescriptionMap: Map<String, TransformDescription>

    /**
     * verify() lists this directory to confirm that each auxiliary texture named by the process
     * effects is present.
     */
    val auxiliariesTextureDir = effectPackagePath.asDir + "texture"

    init {
        // This sentinel path never touches the file system, so verify() is not run for it.
        if (effectPackagePath == "anunnaki://no_effect_theme") {
            beginTitle = ""
            endTitle = ""
            transformTitles = listOf("")
            val (beginTransform, beginDescription) = NoEffectThemes.noEffectBeginTransforms()
            val (transform, description) = NoEffectThemes.noEffectTransforms()
            transformGroup = TransformGroup(
                "无",
                "",
                beginTransform,
                emptyList(),
                transform,
                0,
                0,
                0,
                0,
                1,
                1,
                0
            )
            // Keyed by the programName of each first entry, matching how verify() looks entries up in a parsed
            // theme.
            transformDescriptionMap = mapOf(
                beginTransform.first().programName to beginDescription.first(),
                transform.first().programName to description.first()
            )
        } else {
            val gson = Gson()

            val transformDescMapFile =
                effectPackagePath.asDir + "shaderDesc.json"

            // Every failure here surfaces as IllegalThemeConfigException with code 9. A missing
            // file gives null, and so does a syntax error, which is logged first. An IO error is
            // caught here as well. The null then fails at data!!, and that failure is caught and
            // wrapped the same way.
            transformDescriptionMap = try {
                val file = File(transformDescMapFile)
                val data = if (!file.exists() || !file.isFile) {
                    null
                } else {
                    file.readText().let {
                        try {
                            // Gson can also return null here, for example on empty text, and that
                            // null too ends at data!! below.
                            gson.fromJson<TransformDescriptionMap>(
                                it,
                                TransformDescriptionMapTypeToken().type
                            )
                        } catch (e: JsonSyntaxException) {
                            LogUtil.e("TransformTheme", "invalid config: $transformDescMapFile", e)
                            null
                        }
                    }
                }
                data!!
            } catch (t: Throwable) {
                throw IllegalThemeConfigException(
                    9,
                    "解析转场描述文件异常",
                    t
                )
            }
            // This file must be read after the description map because verify() needs both, and it
            // follows the same null-then-!! pattern with error code 9.
            val configPath =
                effectPackagePath.asDir + "shaderGroup.json"

            transformGroup = try {
                val file = File(configPath)
                val t = if (!file.exists() || !file.isFile) {
                    null
                } else {
                    val readText = file.readText()
                    try {
                        gson.fromJson<TransformGroup>(
                            readText,
                            TransformGroupTypeToken().type
                        )
                    } catch (e: JsonSyntaxException) {
                        LogUtil.e("TransformTheme", "invalid config: $configPath", e)
                        null
                    }
                }
                t!!
            } catch (throwable: Throwable) {
                throw IllegalThemeConfigException(
                    9,
                    "解析转场配置文件出错",
                    throwable
                )
            }

            // 校验配置信息
            verify()
            // 解析转场标题
            beginTitle = transformGroup.headEffects?.firstOrNull()?.title ?: ""
            // Empty when endEffects is null, empty or has no title; only the first entry is used.
            endTitle = transformGroup.endEffects?.firstOrNull()?.title ?: ""
            // One title per processEffects entry, in the same order, with "" in place of a null title.
            transformTitles = transformGroup.processEffects.map { it.title ?: "" }
        }
    }

    /**
     * The checks run in a fixed order and the first failure throws, so the error code shows which
     * rule broke. The codes are 1 for head, 2 for process, 4 for program file, 5 for texture, 6
     * for duration and 3 for end. A missing post-processor file is the one case that throws
     * IllegalArgumentException through require.
     */
    private fun verify() {
        LogUtil.i("TransformTheme", "start verify theme: $effectPackagePath")
        // 1. 片头不能为空，且片头描述必须配置完整
        if (transformGroup.headEffects.isNullOrEmpty()) {
            throw IllegalThemeConfigException(
                1,
                "片头特效配置为空"
            )
        }
        // Only the first head entry must have a description; later head entries are not looked up.
        val opening = transformGroup.headEffects!!.first()
        if (!transformDescriptionMap.containsKey(opening.programName)) {
            throw IllegalThemeConfigException(
                1,
                "未配置片头特效 ${opening.programName} 描述信息"
            )
        }
        // 2. 过程转场不能为空，且每个节点转场描述必须配置完整
        if (transformGroup.processEffects.isEmpty()) {
            throw IllegalThemeConfigException(
                2,
                "过程特效配置为空"
            )
        }
        transformGroup.processEffects.forEach { transform ->
            if (!transformDescriptionMap.containsKey(transform.programName)) {
                throw IllegalThemeConfigException(
                    2,
                    "未配置过程特效 ${transform.programName} 描述信息"
                )
            }
        }
        // 描述表中的特效程序及后处理 shader 文件必须存在
        transformDescriptionMap.forEach { (mapCode, desc) ->
            val programPath = effectPackagePath.asDir + mapCode
            // Each key in the description map is a program file name relative to the package. A
            // key "k" must exist as a regular file at the package dir plus "k".
            File(programPath).let {
                val isValid = it.exists() && it.isFile
                if (!isValid) {
                    throw IllegalThemeConfigException(
                        4,
                        "特效程序 $programPath 无效: exist: ${it.exists()}, isFile: ${it.isFile}"
                    )
                }
            }
            // A null or blank postProcessor is skipped, so only non-blank paths must name an
            // existing file.
            desc.postProcessor?.takeIf { !it.isBlank() }?.let { ppPath ->
                val ppProgramPath = effectPackagePath.asDir + ppPath
                File(ppProgramPath).let {
                    require(it.exists() && it.isFile) {
                        "invalid transform post processor shader: $ppProgramPath, exist: ${it.exists()}, isFile: ${it.isFile}"
                    }
                }
            }
        }

        // 3. 检测节点配置的辅助纹理是否存在或者已经下载
        val dir = File(auxiliariesTextureDir).list()
        transformGroup.processEffects.forEach { transform ->
            transform.transferAuxiliaries("").forEach {
                // The first character of each returned entry is dropped before it is matched
                // exactly against the bare file names in the directory.
                val texName = it.substring(1)
                val found = dir?.takeIf { list -> !list.isNullOrEmpty() }?.contains(texName) ?: false
                if (!found) {
                    throw IllegalThemeConfigException(
                        5,
                        "[转场]辅助纹理 $texName 不存在 $auxiliariesTextureDir"
                    )
                }
            }
            transform.residenceAuxiliaries("").forEach {
                val texName = it.substring(1)
                val found = dir?.takeIf { list -> !list.isNullOrEmpty() }?.contains(texName) ?: false
                if (!found) {
                    throw IllegalThemeConfigException(
                        5,
                        "[停留]辅助纹理 $texName 不存在 $auxiliariesTextureDir"
                    )
                }
            }
        }
        // 4. 固定时长主题的所有转场都需配置大于 0 的 effectDuration
        if (transformGroup.isFixedDuration) {
            // headEffects is known to be non-null here; a null endEffects passes this check.
            if (transformGroup.headEffects!!.any { it.effectDuration <= 0 } ||
                transformGroup.endEffects?.any { it.effectDuration <= 0 } == true ||
                transformGroup.processEffects.any { it.effectDuration <= 0 }
            ) {
                throw IllegalThemeConfigException(
                    6,
                    "固定时长类主题需全部配置 effectDuration 字段"
                )
            }
        }
        //    5. 片尾不能依赖前一个镜头素材（片尾描述必须配置且不依赖前一帧）
        transformGroup.endEffects?.let { ends ->
            val invalid = ends.any { end ->
                val desc = transformDescriptionMap[end.programName]
                // An end entry fails when it has no description at all, or when its description
                // has a previousCount other than 0. For example, a previousCount of 1 throws code
                // 3.
                desc == null || desc.previousCount != 0
            }
            if (invalid) {
                throw IllegalThemeConfigException(
                    3,
                    "片尾不能依赖前一个镜头素材"
                )
            }
        }
    }
}
