/*
 * Keeps text decal patterns for each scene, renders them into text bitmaps, and answers which
 * rendered text covers a given playback time. A DecalsInfo holds three scene lists, and the
 * message type picks one of them. That list is cloned into a committed list and a working list;
 * edits change only the working list until they are confirmed or reverted. parseAllScene rebuilds
 * a time-ranged cache from the working list, and getTextInfo reads that cache, parsing on demand
 * when it misses. Nothing renders until a positive screen size and base width give a canvas size,
 * and setMessageType must be called before setOrUpdateSceneDecalsInfo because it decides which
 * list is taken.
 */
package com.tencent.intoo.effect.caption

import com.tencent.component.utils.LogUtil
import com.tencent.intoo.component.globjects.core.geometry.Vec2
import com.tencent.intoo.effect.caption.style.AnuCaptionStyle
import com.tencent.intoo.effect.caption.infoword.MD5Util
import com.tencent.intoo.effect.caption.infoword.TextTextureUtil
import com.tencent.intoo.effect.core.utils.compact.Size
import java.util.concurrent.CopyOnWriteArrayList

@SuppressWarnings("TooManyFunctions")
class TextDecalsManager(fontDelegate: TextFontDelegate) : TextProcessor.TextProvider {
    /**
     * Holds all three scene lists, so changeMessageType can pick another list later without being
     * given the data again.
     */
    private var mDecalsInfo: DecalsInfo? = null

    private var mScreenWidth = 0
    private var mScreenHeight = 0
    /**
     * Stays null until maybeUpdateCanvasSize sees a positive width, height and base width. While
     * it is null, every parse returns null.
     */
    private var mBaseCanvasSize: Size? = null

    /**
     * Rendered text for one scene, valid from startTime to endTime with both ends included.
     */
    class TextElement(val startTime: Long, val endTime: Long, val textInfo: TextInfo)

    private val TAG = "TextDecalsManager"
    private val WIDTH_PERCENT = 0.7f
    private val WIDTH_PERCENT_SPECIAL = 0.85f
    /**
     * Committed list: recoverOriginalData restores from it and confirmUseEditData overwrites it.
     * While it is empty, getTextInfo returns null.
     */
    private var mOriginalDecalsList = arrayListOf<SceneDecalsInfo>()
    private var mSceneDecalsInfoList = arrayListOf<SceneDecalsInfo>()
    /**
     * CopyOnWriteArrayList iterates over a snapshot, so updateTemplateScene can assign by index,
     * and getTextInfo can append, while a loop over this list is running.
     */
    private val mTextInfoList = CopyOnWriteArrayList<TextElement>()
    private val mTextTextureUtil = TextTextureUtil(fontDelegate)

    /**
     * MD5 of the last pattern map applied; a map with the same hash is ignored, so no reparse
     * happens.
     */
    private var mNormalPatterInfoHashCode = ""
    /**
     * Canvas width used until setNormalInfoWordStyle supplies another.
     */
    private var mBaseCanvasWidth = 720
    private var mMessageType = 1

    /**
     * Sets the screen size to 0x0, which forces the next getTextInfo call with a real size to
     * recompute the canvas and reparse every scene. Nothing is parsed here because the size is
     * zero.
     */
    fun setNormalInfoWordStyle(infoWordMap: Map<String, AnuCaptionStyle>, baseCanvasWidth: Int) {
        mTextTextureUtil.setNormalInfoWordStyle(infoWordMap)
        mTextInfoList.clear()
        maybeUpdateCanvasSize(0, 0, baseCanvasWidth)
    }

    fun setNormalPatterInfo(normalPatterInfo: Map<String, String>) {
        // The hash follows the map's iteration order, so the same entries in a different order
        // count as new and cause a reparse.
        val hascode = normalPatterInfo.getHashCode()
        if (mNormalPatterInfoHashCode != hascode) {
            mNormalPatterInfoHashCode = hascode
            mTextTextureUtil.setNormalPatterInfo(normalPatterInfo)
            parseAllScene()
        }
    }

    /**
     * Both the committed and working lists are reset from the new data, so any unconfirmed or
     * committed edits on the old lists are dropped.
     */
    fun setOrUpdateSceneDecalsInfo(decalsInfo: DecalsInfo) {
        mDecalsInfo = decalsInfo
        mDecalsInfo?.run {
            setOriginalList(this)
        }
    }

    private fun updateDecalsTime(decalsInfo: DecalsInfo) {
        val verticalCache: ArrayList<SceneDecalsInfo> = updateDecalsTime(decalsInfo.first)
        val horizontalCache: ArrayList<SceneDecalsInfo> = updateDecalsTime(decalsInfo.second)
        val specialCache: ArrayList<SceneDecalsInfo> = updateDecalsTime(decalsInfo.third)

        mDecalsInfo = DecalsInfo(verticalCache, horizontalCache, specialCache)
        mDecalsInfo?.run {
            setOriginalList(this)
        }
    }

    private fun setOriginalList(decalsInfo: DecalsInfo) {
        // message types 0 and 1 use the first list, 2 the third and 3 the second
        when (mMessageType) {
            0, 1 -> {
                mSceneDecalsInfoList = decalsInfo.first.deepClone()
                mOriginalDecalsList = decalsInfo.first.deepClone()
            }
            2 -> {
                mSceneDecalsInfoList = decalsInfo.third.deepClone()
                mOriginalDecalsList = decalsInfo.third.deepClone()
            }
            3 -> {
                mSceneDecalsInfoList = decalsInfo.second.deepClone()
                mOriginalDecalsList = decalsInfo.second.deepClone()
            }
        }
        parseAllScene()
    }

    private fun updateDecalsTime(decalsTransformList: ArrayList<SceneDecalsInfo>): ArrayList<SceneDecalsInfo> {
        val cacheArray = arrayListOf<SceneDecalsInfo>()

        val minSize = minOf(decalsTransformList.size, mOriginalDecalsList.size)
        for (index in 0 until minSize) {
            val type = decalsTransformList[index].type
            val startTime = decalsTransformList[index].startTime
            val endTime = decalsTransformList[index].endTime
            val duration = decalsTransformList[index].duration
            val materialInfo = decalsTransformList[index].materialInfo
            val patterns = mOriginalDecalsList[index].patterns.map { it.copy() }
            cacheArray.add(SceneDecalsInfo(type, startTime, endTime, duration, materialInfo, patterns))
        }
        return cacheArray
    }

    /**
     * The index passed on is the scene's position in the working list; scenes without elements are
     * skipped, so the indices can have gaps.
     */
    fun getTemplateSceneInfo(): ArrayList<DecalsTemplateInfo> {
        val effectTemplateInfoList: ArrayList<DecalsTemplateInfo> = arrayListOf()
        mSceneDecalsInfoList.forEachIndexed { i, s ->
            addDecalsTemplateInfo(i, s, effectTemplateInfoList)
        }
        return effectTemplateInfoList
    }

    private fun addDecalsTemplateInfo(
        index: Int,
        sceneDecalsInfo: SceneDecalsInfo,
        decalsTemplateInfo: ArrayList<DecalsTemplateInfo>,
    ) {
        val messagePatternList = sceneDecalsInfo.decalsElements
        if (messagePatternList.isEmpty()) return

        // start after the duration offset unless that passes the end time
        var startTime = sceneDecalsInfo.startTime + sceneDecalsInfo.duration
        if (startTime > sceneDecalsInfo.endTime) {
            startTime = sceneDecalsInfo.startTime
        }
        decalsTemplateInfo.add(
            DecalsTemplateInfo(index, sceneDecalsInfo.materialInfo, startTime, sceneDecalsInfo.endTime, messagePatternList)
        )
    }

    /**
     * Every pattern whose id matches gets the new text, and its whole scene is re-rendered. The
     * rendered text replaces each cached element whose range contains the scene's start time, or
     * is appended if none does. If rendering fails, the pattern text still changes and the cache
     * keeps the old bitmap.
     */
    fun updateTemplateScene(decalsElement: DecalsElement) {
        mSceneDecalsInfoList.forEach { info ->
            info.patterns.forEach { pattern ->
                if (decalsElement.patternId == pattern.patternId) {
                    val oldTime = info.startTime
                    pattern.setPattern(decalsElement.text)
                    pattern.text = decalsElement.text
                    val utilInfo = parseTextInfo(info.patterns)
                    if (utilInfo != null) {
                        val textInfo = TextElement(info.startTime, info.endTime, utilInfo)
                        var hasReplace = false
                        mTextInfoList.forEachIndexed { index, element ->
                            if (element.startTime <= oldTime && element.endTime >= oldTime) {
                                mTextInfoList[index] = textInfo
                                hasReplace = true
                            }
                        }
                        if (!hasReplace) {
                            mTextInfoList.add(textInfo)
                        }
                    }
                    LogUtil.d(TAG, "updateDecalsElement success")
                }
            }
        }
    }

    fun setMessageType(messageRatio: Int) {
        mMessageType = messageRatio
    }

    /**
     * Switching types rebuilds both lists from the newly chosen source, carrying over committed
     * texts through updateOriginalContent. Unconfirmed edits in the working list are lost. An
     * unchanged type, or a type with no decal data yet, returns without doing anything.
     */
    fun changeMessageType(messageRatio: Int) {
        if (messageRatio == mMessageType) {
            LogUtil.d(TAG, "changeMessageType--> equal ")
            return
        }
        if (mDecalsInfo == null) {
            LogUtil.i(TAG, "changeMessageType mDecalsInfo is Null")
            return
        }

        LogUtil.i(TAG, "changeMessageType mDecalsInfo $messageRatio  $mMessageType")
        mMessageType = messageRatio
        when (mMessageType) {
            0, 1 -> {
                val srcList = mDecalsInfo?.first ?: arrayListOf<SceneDecalsInfo>()
                mOriginalDecalsList = updateOriginalContent(srcList).deepClone()
                mSceneDecalsInfoList = mOriginalDecalsList.deepClone()
            }
            2 -> {
                val srcList = mDecalsInfo?.third ?: arrayListOf<SceneDecalsInfo>()
                mOriginalDecalsList = updateOriginalContent(srcList).deepClone()
                mSceneDecalsInfoList = mOriginalDecalsList.deepClone()
            }
            3 -> {
                val srcList = mDecalsInfo?.second ?: arrayListOf<SceneDecalsInfo>()
                mOriginalDecalsList = updateOriginalContent(srcList).deepClone()
                mSceneDecalsInfoList = mOriginalDecalsList.deepClone()
            }
        }

        parseAllScene()
    }

    /**
     * Writes into the passed list itself, and that list belongs to mDecalsInfo, so the stored
     * source data is changed too. Only the overlapping scene and pattern indices are visited.
     * Example: committed texts ["Hi", ""] over source texts ["A", "B"] turn the source into ["Hi",
     * "B"].
     */
    private fun updateOriginalContent(decalsInfoList: ArrayList<SceneDecalsInfo>): ArrayList<SceneDecalsInfo> {
        val minSize = minOf(decalsInfoList.size, mOriginalDecalsList.size)
        for (index in 0 until minSize) {
            val srcDecalsInfo = decalsInfoList[index]
            val destDecalsInfo = mOriginalDecalsList[index]

            val minPatternSize = minOf(srcDecalsInfo.patterns.size, destDecalsInfo.patterns.size)
            for (pIndex in 0 until minPatternSize) {
                val destPattern = destDecalsInfo.patterns[pIndex]
                val destText = destPattern.text
                if (destText.isNotEmpty()) {
                    srcDecalsInfo.patterns[pIndex].text = destText
                    srcDecalsInfo.patterns[pIndex].setPattern(destText)
                }
            }
        }
        return decalsInfoList
    }

    fun recoverOriginalData() {
        mSceneDecalsInfoList = mOriginalDecalsList.deepClone()
        parseAllScene()
    }

    fun confirmUseEditData() {
        mOriginalDecalsList = mSceneDecalsInfoList.deepClone()
        parseAllScene()
    }

    /**
     * Scenes whose parse fails get no entry here, so getTextInfo retries them through the fallback
     * parse on every call that falls in their time range. Parsing also writes the rendered text
     * back into each pattern.
     */
    private fun parseAllScene() {
        mTextInfoList.clear()
        mSceneDecalsInfoList.forEach { info ->
            val utilInfo = parseTextInfo(info.patterns)
            if (utilInfo != null) {
                mTextInfoList.add(TextElement(info.startTime, info.endTime, utilInfo))
            }
        }
    }

    /**
     * The size check runs first because a new size can rebuild the whole cache. A result with a
     * single empty column list is treated as nothing to draw; for example, a wholeLine pattern
     * whose segment widths add up to zero produces no span.
     */
    override fun getTextInfo(currentTimeMillis: Int, videoWidth: Int, videoHeight: Int): TextInfo? {
        checkBitmapWidth(videoWidth, videoHeight)

        if (mOriginalDecalsList.size == 0) {
            return null
        }
        val textInfo = getCacheTextInfo(currentTimeMillis) ?: parseTextInfo(currentTimeMillis)
        if (textInfo != null) {
            val curTextColumns = textInfo.characterPosition.columnPosition
            if (curTextColumns.size == 1 && curTextColumns.first().isEmpty()) {
                return null
            }
        }

        return textInfo
    }

    @Suppress("ComplexCondition")
    private fun checkBitmapWidth(screenWidth: Int, screenHeight: Int) {
        maybeUpdateCanvasSize(screenWidth, screenHeight, mBaseCanvasWidth)
    }

    /**
     * Example: screen 1080x1920 with base width 720 gives a rate of 720/1080, so the canvas is
     * 720x1280. A landscape 1920x1080 screen gives 1280x720. The shorter side always maps to the
     * base width.
     */
    private fun maybeUpdateCanvasSize(screenWidth: Int, screenHeight: Int, baseCanvasWidth: Int) {
        if (screenWidth != mScreenWidth || screenHeight != mScreenHeight || mBaseCanvasWidth != baseCanvasWidth) {
            mScreenWidth = screenWidth
            mScreenHeight = screenHeight
            mBaseCanvasWidth = baseCanvasWidth

            if (mScreenWidth > 0 && mScreenHeight > 0 && mBaseCanvasWidth > 0) {
                mBaseCanvasSize = getBaseCanvasSize(mScreenWidth, mScreenHeight, mBaseCanvasWidth)
                parseAllScene()
            }
        }
    }

    @Suppress("USELESS_CAST")
    private fun getBaseCanvasSize(
        screenWidth: Int,
        screenHeight: Int,
        baseCanvasWidth: Int,
    ): Size {
        val rate = baseCanvasWidth.toFloat() / minOf(screenWidth, screenHeight)
        return Size(
            (screenWidth.toFloat() * rate).toInt(),
            (screenHeight.toFloat() * rate).toInt()
        )
    }

    /**
     * The first element in list order wins; because both ends are inclusive, at a shared boundary
     * the element added earlier is returned.
     */
    private fun getCacheTextInfo(time: Int): TextInfo? {
        val targetTime = time.toLong()
        for (element in mTextInfoList) {
            if (element.startTime <= targetTime && element.endTime >= targetTime) {
                return element.textInfo
            }
        }

        return null
    }

    /**
     * Only reached on a cache miss. The result is cached under the scene's full time range, so
     * later calls in that range hit the cache.
     */
    private fun parseTextInfo(time: Int): TextInfo? {
        val sceneInfo = findInfoFromScene(time)
        if (sceneInfo != null) {
            val utilInfo = parseTextInfo(sceneInfo.patterns)
            if (utilInfo != null) {
                mTextInfoList.add(TextElement(sceneInfo.startTime, sceneInfo.endTime, utilInfo))
            }

            return utilInfo
        }

        return null
    }

    /**
     * Order matters: the texture is built first, then its text lines are written back into the
     * patterns, then sizes are normalized against the canvas.
     */
    private fun parseTextInfo(patterns: List<TextDecalsInfo>): TextInfo? {
        val baseCanvasSize = mBaseCanvasSize ?: return null
        val baseCanvasWidth = baseCanvasSize.width
        val baseCanvasHeight = baseCanvasSize.height

        val textInfo = mTextTextureUtil.getTextureInfo(patterns, baseCanvasWidth, baseCanvasHeight)
        if (textInfo == null) {
            LogUtil.e(TAG, "parse by patterns error")
            return null
        }

        setDecalsText(patterns, textInfo.textArray)

        return doUtilInfoToTextInfo(patterns, textInfo, baseCanvasSize)
    }

    private fun setDecalsText(patternsList: List<TextDecalsInfo>, textArray: ArrayList<String>) {
        // A count mismatch only skips the write-back; the caller still goes on to normalize and
        // return the texture.
        if (patternsList.size != textArray.size) {
            LogUtil.e(TAG, "setDecalsText patternsList.size != textArray.size")
            return
        }

        textArray.forEachIndexed { index, s ->
            patternsList[index].text = s
        }
    }

    private fun findInfoFromScene(time: Int): SceneDecalsInfo? {
        val targetTime = time.toLong()
        return mSceneDecalsInfoList.firstOrNull {
            it.startTime <= targetTime && it.endTime >= targetTime
        }
    }

    /**
     * Turns pixel sizes into fractions of the texture. Each line height is divided by the total
     * height, and each segment width by the total width. Example: heights [20, 30] become [0.4,
     * 0.6]. Segment widths [30, 50] on a 100-wide texture become spans (0, 0.3) and (0.3, 0.8), or
     * the single span (0, 0.8) for a wholeLine pattern.
     */
    private fun doUtilInfoToTextInfo(
        messagePatternList: List<TextDecalsInfo>,
        utilInfo: TextTextureUtil.TextureInfo,
        canvasSize: Size,
    ): TextInfo? {
        // Lines, patterns and heights are all read at the same index in the loop below, so their
        // counts must agree.
        if (messagePatternList.size != utilInfo.heightArray.size) {
            LogUtil.i(TAG, "doUtilInfoToTextInfo messagePatternList.size != utilInfo.heightArray.size")
            return null
        }

        val originHeight = utilInfo.height.toFloat()
        val originTextWidth = utilInfo.width.toFloat()
        val originHeightArray = utilInfo.heightArray
        val originWorldArray = utilInfo.worldArray

        val newHeightArray = FloatArray(originHeightArray.size)
        val newColumnsPosition = arrayListOf<ArrayList<Vec2>>()

        originWorldArray.forEachIndexed { index, list ->
            newHeightArray[index] = originHeightArray[index].toFloat() / originHeight

            val position = arrayListOf<Vec2>()

            if (messagePatternList[index].wholeLine) {
                var currentLength = 0f
                list.forEach {
                    currentLength += it.toFloat()
                }
                if (currentLength > 0) {
                    position.add(Vec2(0f, currentLength / originTextWidth))
                }
            } else {
                var startPos = 0f
                var endPos: Float
                list.forEach {
                    endPos = startPos + it.toFloat() / originTextWidth
                    position.add(Vec2(startPos, endPos))

                    startPos = endPos
                }
            }

            newColumnsPosition.add(position)
        }

        val newColumnPositionArray = newColumnsPosition.map { it.toTypedArray() }.toTypedArray()

        val characterPosition = CharacterPosition(newHeightArray, newColumnPositionArray)
        val textInfo = TextInfo(utilInfo.bitmap, characterPosition,
            canvasSize.width, canvasSize.height)
        return textInfo
    }

    /**
     * Keys and values are joined without separators before hashing, in the map's iteration order.
     */
    private fun Map<String, String>.getHashCode(): String {
        val sb = StringBuilder()
        forEach { (key, value) ->
            sb.append(key)
            sb.append(value)
        }

        return MD5Util.getMD5(sb.toString())
    }
}
