/*
 * Turns a caption template into a TextNode of styled text runs, and builds a digest key for sets
 * of templates. A template begins with "[N]", where N is the default style key; each "{...}"
 * segment is a placeholder and the text between segments is literal. A placeholder may carry its
 * own "[style]" or "[style#max]" prefix, and its key is looked up first in the per-call
 * replacementMap and then in normalPatternMap. Keys that start with "time:" format a timestamp
 * given in seconds. Fonts per style key come from the last setInfoWordStyle call; unknown keys get
 * a default 24f font.
 */
package com.tencent.intoo.effect.caption.infoword

import android.util.Log
import com.velnera.mixlayout.ETFont
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.effect.caption.TextFontDelegate
import com.tencent.intoo.effect.caption.TextDecalsInfo
import com.tencent.intoo.effect.caption.style.AnuCaptionStyle
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale

class TextParser(private val fontDelegate: TextFontDelegate) {

    private val TAG = "TextParser"

    /**
     * Anchored at the start; group 1 is the digits used as the default style key for the whole
     * template.
     */
    private val starWidthRegex by lazy {
        "^\\[(\\d+)\\]".toRegex()
    }

    /**
     * Matches one brace pair whose content has no braces, so nested braces are not supported;
     * group 1 is the inner content.
     */
    private val styleRegex by lazy {
        // \{([^\{\}]+)\}
        "\\{([^\\{\\}]+)\\}".toRegex()
    }

    /**
     * Group 1 is the style key, group 3 the optional maximum length and group 4 the lookup key,
     * e.g. "[2#5]name" gives 2, 5 and "name".
     */
    private val patternRegex by lazy {
        // \[(\d+)(#(\d+))?\]([^\}]+)
        "\\[(\\d+)(#(\\d+))?\\]([^\\}]+)".toRegex()
    }

    private val timeRegex by lazy {
        "^time:".toRegex()
    }

    /**
     * Only checked at the start of what remains after "time:", so the language tag must come
     * first.
     */
    private val languageRegex by lazy {
        "(^zh_CN:)|(^en_US:)|(^en_GB:)|(^ja_JP:)".toRegex()
    }

    private val languageMap = mapOf(
        "zh_CN" to Locale.CHINESE,
        "en_US" to Locale.US,
        "en_GB" to Locale.ENGLISH,
        "ja_JP" to Locale.JAPANESE
    )

    private var paintMap: HashMap<String, ETFont> = HashMap()
    private var normalPatternMap: HashMap<String, String> = hashMapOf()
    private var infoWordStyle: Map<String, AnuCaptionStyle> = emptyMap()

    /**
     * Rebuilds every font from scratch, so styles dropped from the new map no longer resolve and
     * fall back to the default font.
     */
    fun setInfoWordStyle(infoWordMap:Map<String, AnuCaptionStyle>){
        infoWordStyle = infoWordMap
        paintMap.clear()
        infoWordMap.keys.forEach { key ->
            if(!paintMap.containsKey(key)){
                paintMap[key] = createETFont(infoWordMap[key])
                LogUtil.d(TAG, "paint style $key: ${paintMap[key]?.mFontSize}")
            }
        }
    }

    fun setNormalPatternInfo(normalPatternInfo: Map<String, String>) {
        normalPatternMap = HashMap(normalPatternInfo)
    }

    fun parserText(patternMap: TextDecalsInfo): TextNode? {
        // Newlines are stripped first, so all match ranges below index into the stripped text.
        val allText = patternMap.text.replace("\n", "")
        val starWidth = starWidthRegex.find(allText)
        if (starWidth == null){
            LogUtil.e(TAG, "text is error no star width [\\d]")
            return null
        }
        val textLineInfo = TextNode()
        val style = starWidth.groupValues[1]

        val matchResult = styleRegex.findAll(allText)
        // Starts after the "[N]" prefix. For "[1]Hi {name}!" this adds "Hi ", the value of name
        // and "!", all in style 1.
        var lastIndex = starWidth.range.last + 1
        matchResult.forEach {

            if (it.range.first > lastIndex){
                LogUtil.d(TAG, "$style: ${allText.subSequence(lastIndex, it.range.first)}")
                textLineInfo.addText(allText.subSequence(lastIndex, it.range.first).toString(), getPaint(style))
            }

            val result = patternRegex.find(it.value)
            if (result != null){
                if (result.groupValues[3].isNotEmpty()){
                    LogUtil.d(TAG, "${result.groupValues[1]} # ${result.groupValues[3]}: ${result.groupValues[4]}")
                    addTextNodeWithSub(textLineInfo, result.groupValues[1], result.groupValues[3], result.groupValues[4], patternMap)
                }else{
                    LogUtil.d(TAG, "${result.groupValues[1]}: ${result.groupValues[4]}")
                    addTextNode(textLineInfo, result.groupValues[4], result.groupValues[1], patternMap)
                }
            }else{
                // Without a bracket prefix, the whole brace content is the key and the template's
                // default style applies.
                LogUtil.d(TAG, "$style: ${it.groupValues[1]}")
                addTextNode(textLineInfo, it.groupValues[1], style, patternMap)
            }

            lastIndex = it.range.last + 1
        }
        if (lastIndex < allText.length){
            textLineInfo.addText(allText.substring(lastIndex), getPaint(style))
        }

        // Null also when every placeholder was unresolved and there was no literal text.
        if (textLineInfo.isEmpty()){
            return null
        }
        return textLineInfo
    }

    private fun addTextNodeWithSub(textLineInfo: TextNode, style: String, sub:String, key: String, patternMap: TextDecalsInfo) {
        val replaceValue = getReplaceContent(key, patternMap.replacementMap)
        // A non-numeric limit becomes Int.MAX_VALUE, so the value is never cut. With limit 5,
        // "Elizabeth" becomes "Eliza...".
        val subIndex = sub.toIntOrNull()?: Int.MAX_VALUE
        if (replaceValue != null){
            if (replaceValue.length > subIndex){
                val subText = replaceValue.substring(0, subIndex)
                textLineInfo.addText("$subText...", getPaint(style))
            }else{
                // Unlike addTextNode, an empty resolved value is still added here.
                textLineInfo.addText(replaceValue, getPaint(style))
            }
        }else{
            Log.d(TAG, "$key replace content is null")
        }
    }

    private fun addTextNode(textLineInfo: TextNode, key: String, style: String, patternMap: TextDecalsInfo) {
        val replaceValue = getReplaceContent(key, patternMap.replacementMap)
        // Missing or empty values add no run at all, so the neighbouring literal text joins up
        // directly.
        if (replaceValue != null && replaceValue.isNotEmpty()){
            textLineInfo.addText(replaceValue, getPaint(style))
        }else{
            Log.d(TAG, "$key replace content is null")
        }
    }

    private fun getReplaceContent(key: String, replacementMap: Map<String, String>): String? {
        // For "time:en_US:yyyy-MM-dd" the timestamp is read under "time", the locale is US and the
        // pattern is "yyyy-MM-dd". If no timestamp is found, the full key falls through to the
        // plain lookup below.
        timeRegex.find(key)?.let {result ->
            val timeKey = result.value.replace(":", "")
            val timestamp = replacementMap[timeKey] ?: normalPatternMap[timeKey]
            var dateFormat = key.replace(result.value, "")
            var locale: Locale = Locale.CHINESE

            languageRegex.find(dateFormat)?.let {languageResult ->
                locale = languageMap[languageResult.value.replace(":", "")] ?: Locale.CHINESE
                dateFormat = dateFormat.replace(languageResult.value, "")
            }

            timestamp?.let {
                // The value is taken as seconds; a non-numeric value makes toLong throw a
                // NumberFormatException.
                val millis = it.toLong() * 1000L
                val sdf = SimpleDateFormat(dateFormat, locale)
                return sdf.format(millis)
            }
        }
        // Per-call replacements take precedence over the shared normal patterns.
        return (replacementMap[key] ?: normalPatternMap[key])
    }

    private fun getPaint(key: String): ETFont {
        // A style key with no font gets a newly created default font on every call.
        return paintMap[key] ?: createDefaultETFont()
    }

    /**
     * The digest changes with template text, with replacement entries in map iteration order and
     * with the style definitions each template references.
     */
    fun getPatternMapHashCode(patterns: List<TextDecalsInfo>): String{
        val builder = StringBuilder()
        patterns.forEach { pattern ->
            builder.append(pattern.text)
            pattern.replacementMap.forEach { entry ->
                builder.append(entry.key)
                builder.append(entry.value)
            }
            builder.append(getUsedStyleKey(pattern.text))
        }
        return MD5Util.getMD5(builder.toString())
    }

    /**
     * Appends the string form of the style for each bracket marker; a key with no style appends
     * "null".
     */
    private fun getUsedStyleKey(text: String): String{
        val builder = StringBuilder()
        // \[(\d+)(#(\d+))?\]
        "\\[(\\d+)(#(\\d+))?\\]".toRegex().findAll(text).forEach { matchLine ->
            if (matchLine.groupValues[3].isNotEmpty()){
                builder.append(infoWordStyle[matchLine.groupValues[1]])
            }else{
                builder.append(infoWordStyle[matchLine.groupValues[1]])
            }
        }
        return builder.toString()
    }

    private fun createDefaultETFont(): ETFont {
        // 默认字体
        return fontDelegate.getDefaultFont(24f)
    }

    /**
     * A null style gives the default font.
     */
    private fun createETFont(style: AnuCaptionStyle?): ETFont{
        if (style == null){
            return createDefaultETFont()
        }
        return fontDelegate.getFont(style.fontName, style.fontSize).apply {
            setColor(style.color)
            textSpacing = style.textSpacing
            // Shadow and crochet are enabled only when their widths are positive; shadow width and
            // offset are truncated to Int.
            setShadow(style.shadowWidth.toInt() > 0, style.shadowColor, 0, style.shadowWidth.toInt(), style.shadowOffset.toInt())
            setCrochet(style.crochetWidth > 0, style.crochetColor, style.crochetWidth.toInt())
        }
    }
}
