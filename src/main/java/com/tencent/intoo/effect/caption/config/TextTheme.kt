/*
 * Loads a caption text theme from a package directory by reading up to five JSON files: a
 * transform group, a word group, two info word style maps and a map of effect messages. Each file
 * is parsed with Gson only when it exists as a regular file, and a JSON syntax error is logged and
 * leaves that config null. After all five are read, verify() rejects unusable themes. The public
 * word group prefers the word config and otherwise is built from the transform group, while
 * infoStyleDict prefers the 720 style map.
 */
package com.tencent.intoo.effect.caption.config

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.story.config.TextEffectMessage
import com.tencent.intoo.story.config.TransformGroup
import java.io.File

/**
 * All file reading happens in the constructor, so creating a theme can throw
 * IllegalThemeConfigException from verify(); only JsonSyntaxException is caught while parsing, so
 * other read errors propagate to the caller.
 */
data class TextTheme(val textPackagePath: String) {

    private val transformGroupInternal: TransformGroup?
    private val wordGroupInternal: WordGroup?
    val wordGroup: WordGroup?
    private val infoStyle720DictInternal: Map<String, InfoWordStyle>?
    private val infoStyleDictInternal: Map<String, InfoWordStyle>?
    val decalsMessageDict: Map<String, TextEffectMessage>?

    init {
        val jsonParser = Gson()
        // Reassigned before each file so the error log names the file that failed.
        var jsonFilePath: String

        // Read and parse transform config.
        jsonFilePath = File(textPackagePath, "shaderGroup.json").absolutePath
        val transformJsonFile = File(jsonFilePath)
        // A directory with the expected name fails isFile and yields null instead of a read
        // attempt.
        transformGroupInternal = if (transformJsonFile.exists() && transformJsonFile.isFile) {
            val configContent = transformJsonFile.readText()
            try {
                // The anonymous TypeToken subclass keeps the full generic type, which matters for
                // the Map targets below.
                jsonParser.fromJson<TransformGroup>(configContent, object : TypeToken<TransformGroup>() {}.type)
            } catch (e: JsonSyntaxException) {
                LogUtil.e("TransformTheme", "invalid config: $jsonFilePath", e)
                null
            }
        } else {
            null
        }

        // Read and parse word config.
        jsonFilePath = File(textPackagePath, "wordGroup.json").absolutePath
        val wordJsonFile = File(jsonFilePath)
        wordGroupInternal = if (wordJsonFile.exists() && wordJsonFile.isFile) {
            val configContent = wordJsonFile.readText()
            try {
                jsonParser.fromJson<WordGroup>(configContent, object : TypeToken<WordGroup>() {}.type)
            } catch (e: JsonSyntaxException) {
                LogUtil.e("TransformTheme", "invalid config: $jsonFilePath", e)
                null
            }
        } else {
            null
        }

        // Read and parse info word style config.
        jsonFilePath = File(textPackagePath, "infoWordConfig_720.json").absolutePath
        val infoStyleJsonFile = File(jsonFilePath)
        // Kept apart from the plain style map so the infoStyleDict getter can choose between them.
        infoStyle720DictInternal = if (infoStyleJsonFile.exists() && infoStyleJsonFile.isFile) {
            val configContent = infoStyleJsonFile.readText()
            try {
                jsonParser.fromJson<Map<String, InfoWordStyle>>(configContent, object : TypeToken<Map<String, InfoWordStyle>>() {}.type)
            } catch (e: JsonSyntaxException) {
                LogUtil.e("TransformTheme", "invalid config: $jsonFilePath", e)
                null
            }
        } else {
            null
        }

        jsonFilePath = File(textPackagePath, "infoWordConfig.json").absolutePath
        val infoStyle0JsonFile = File(jsonFilePath)
        infoStyleDictInternal = if (infoStyle0JsonFile.exists() && infoStyle0JsonFile.isFile) {
            val configContent = infoStyle0JsonFile.readText()
            try {
                jsonParser.fromJson<Map<String, InfoWordStyle>>(configContent, object : TypeToken<Map<String, InfoWordStyle>>() {}.type)
            } catch (e: JsonSyntaxException) {
                LogUtil.e("TransformTheme", "invalid config: $jsonFilePath", e)
                null
            }
        } else {
            null
        }

        jsonFilePath = File(textPackagePath, "wordDesc.json").absolutePath
        val messageJsonFile = File(jsonFilePath)
        decalsMessageDict = if (messageJsonFile.exists() && messageJsonFile.isFile) {
            val configContent = messageJsonFile.readText()
            try {
                jsonParser.fromJson<Map<String, TextEffectMessage>>(configContent, object : TypeToken<Map<String, TextEffectMessage>>() {}.type)
            } catch (e: JsonSyntaxException) {
                LogUtil.e("TransformTheme", "invalid config: $jsonFilePath", e)
                null
            }
        } else {
            null
        }

        // Runs after all five configs are assigned and before wordGroup is derived, so an empty
        // effect list is rejected before it can reach a derived word group.
        verify()

        // Without a word config, derive the word group from the transform config.
        wordGroup = when {
            wordGroupInternal != null -> wordGroupInternal
            transformGroupInternal == null -> null
            else -> {
                WordGroup(transformGroupInternal.name,
                        transformGroupInternal.processEffects.map { it.textEffect },
                        transformGroupInternal.headEffects?.map { it.textEffect },
                        transformGroupInternal.endEffects?.map { it.textEffect })
            }
        }
    }

    /**
     * Checks run in order and the first match decides the error code: 9 when both groups are
     * missing, then 1, 2 and 3 for head, process and end. A null list passes, because a null
     * isEmpty() result is not equal to true, so only a list that is present but empty is rejected.
     */
    private fun verify() {
        LogUtil.i("TransformTheme", "start verify theme: $textPackagePath")
        if (transformGroupInternal == null && wordGroupInternal == null) {
            throw IllegalThemeConfigException(9, "解析转场配置文件出错，转场均为空")
        }
        if (transformGroupInternal?.headEffects?.isEmpty() == true) {
            throw IllegalThemeConfigException(1, "片头特效配置为空")
        }
        if (transformGroupInternal?.processEffects?.isEmpty() == true) {
            throw IllegalThemeConfigException(2, "过程特效配置为空")
        }
        if (transformGroupInternal?.endEffects?.isEmpty() == true) {
            throw IllegalThemeConfigException(3, "片尾文字特效配置为空")
        }
        if (wordGroupInternal?.headTextEffects?.isEmpty() == true) {
            throw IllegalThemeConfigException(1, "片头文字特效配置为空")
        }
        if (wordGroupInternal?.processTextEffects?.isEmpty() == true) {
            throw IllegalThemeConfigException(2, "过程特效配置为空")
        }
        if (wordGroupInternal?.tailTextEffects?.isEmpty() == true) {
            throw IllegalThemeConfigException(3, "片尾文字特效配置为空")
        }
    }

    /**
     * Evaluated on each access; it falls back to the plain map only when the 720 map is null
     * (missing or invalid file), not when that map is empty.
     */
    val infoStyleDict: Map<String, InfoWordStyle>?
        get() = infoStyle720DictInternal ?: infoStyleDictInternal

}
