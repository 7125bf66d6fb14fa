/*
 * Builds one bitmap texture from a list of text decal patterns, with one laid-out line per pattern
 * stacked from top to bottom. getTextureInfo is the entry point. When both storage flags are on,
 * it keys the request by textParser's hash of the patterns and checks the in-memory LRU cache,
 * then TextureFileUtil, before rendering. Rendering runs parseTextHV to build the lines,
 * getTextWidthHeight to size the texture and collect per-line metrics, and createBitmapAndDraw to
 * paint them. The two setters pass style and pattern maps to the TextParser that parsing uses.
 */
package com.tencent.intoo.effect.caption.infoword

import android.graphics.Bitmap
import android.util.LruCache
import java.io.Serializable
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.effect.caption.TextDecalsInfo
import com.tencent.intoo.effect.caption.TextFontDelegate
import com.tencent.intoo.effect.caption.style.AnuCaptionStyle
import kotlin.math.ceil
import kotlin.math.max

class TextTextureUtil(fontDelegate: TextFontDelegate) {
    private val tag = "TextTextureUtil"
    private val textParser = TextParser(fontDelegate)

    /**
     * Holds at most 20 entries, because LruCache counts each entry as size 1 unless sizeOf is
     * overridden.
     */
    private val textureCache: LruCache<String, TextureInfo> = LruCache(20)
    private val saveUtil = TextureFileUtil()

    /**
     * Both flags must be true before the cache and local file store are read or written; with
     * either false, every call renders afresh.
     */
    private var useSaveCache: Boolean = false
    private var useSaveLocal: Boolean = false

    fun setNormalInfoWordStyle(infoWordMap: Map<String, AnuCaptionStyle>) {
        textParser.setInfoWordStyle(infoWordMap)
    }

    fun setNormalPatterInfo(normalPatterInfo: Map<String, String>) {
        textParser.setNormalPatternInfo(normalPatterInfo)
    }

    /**
     * 获取文本的TextureInfo信息，主要用于绘制文本的Bitmap信息
     * @param patterns 文本信息
     * @param maxHorizontalWidth 水平方向的最大宽度
     * @param maxVerticalHeight 垂直方向的最大高度
     * @return TextureInfo 文本的TextureInfo信息
     */
    fun getTextureInfo(patterns: List<TextDecalsInfo>, maxHorizontalWidth: Int, maxVerticalHeight: Int): TextureInfo? {
        printListMessagePattern(patterns)
        // 判断缓存列表中是否存在
        var patternMapHashCode = ""
        // When the flags are off, patternMapHashCode stays empty and is passed on unused, since
        // only the save branch reads it.
        if (useSaveCache && useSaveLocal) {
            patternMapHashCode = textParser.getPatternMapHashCode(patterns)
            val cacheTextTextureInfo = textureCache[patternMapHashCode]
            if (cacheTextTextureInfo != null) {
                LogUtil.d(tag, "Load TextureInfo from LruCache")
                printTextureInfo(cacheTextTextureInfo)
                return cacheTextTextureInfo
            }
            // 判断sdcard中是否存在
            val localTextureInfo = saveUtil.getTextureInfoFromLocal(patternMapHashCode)
            if (localTextureInfo != null) {
                LogUtil.d(tag, "Load TextureInfo from sdcard")
                // A texture loaded from local storage is put into the LRU cache, so the next
                // identical request returns from memory.
                textureCache.put(patternMapHashCode, localTextureInfo)
                printTextureInfo(localTextureInfo)
                return localTextureInfo
            }
        }
        // 创建新的数据
        LogUtil.d(tag, "Load TextureInfo from parser")
        return parseTextArrayToBitmap(patternMapHashCode, patterns, maxHorizontalWidth, maxVerticalHeight)
    }

    /**
     * Returns null when getTextWidthHeight gives null. On the storage path, it returns the texture
     * only when saveTextureInfo yields a path. Otherwise the texture gets an empty bitmapPath.
     */
    private fun parseTextArrayToBitmap(
        patternMapHashCode: String,
        patterns: List<TextDecalsInfo>,
        maxHorizontalWidth: Int,
        maxVerticalHeight: Int
    ): TextureInfo? {
        // 进行排版block放置，得到固定的BaseTextLine
        val baseTextNodeArray = parseTextHV(patterns, maxHorizontalWidth, maxVerticalHeight)
        // 获取bitmap的宽度和高度
        val textureBitmapInfo = getTextWidthHeight(baseTextNodeArray)
        if (textureBitmapInfo != null) {
            // 创建bitmap并进行绘制
            val bitmap = createBitmapAndDraw(textureBitmapInfo, baseTextNodeArray)
            // 如果提供了本地化存储的方案， 需要进行本地化存储
            if (useSaveCache && useSaveLocal) {
                val bitmapPath = saveUtil.saveTextureInfo(textureBitmapInfo, bitmap, patternMapHashCode)
                if (bitmapPath != null) {
                    // Here the saved path is recorded next to the in-memory bitmap, and the result
                    // is cached under the same hash that getTextureInfo looks up.
                    val newTextureInfo = TextureInfo(
                        bitmapPath,
                        bitmap,
                        textureBitmapInfo.heightArray,
                        textureBitmapInfo.worldArray,
                        textureBitmapInfo.textArray,
                        textureBitmapInfo.width,
                        textureBitmapInfo.height
                    )
                    textureCache.put(patternMapHashCode, newTextureInfo)
                    printTextureInfo(newTextureInfo)
                    return newTextureInfo
                }
            } else {
                return TextureInfo(
                    "",
                    bitmap,
                    textureBitmapInfo.heightArray,
                    textureBitmapInfo.worldArray,
                    textureBitmapInfo.textArray,
                    textureBitmapInfo.width,
                    textureBitmapInfo.height
                )
            }
        }
        return null
    }

    /**
     * Produces exactly one line per pattern, in input order, so line i in every later array
     * corresponds to pattern i.
     */
    fun parseTextHV(
        patterns: List<TextDecalsInfo>,
        maxHorizontalWidth: Int,
        maxVerticalHeight: Int
    ): List<BaseTextLine> {
        val textNodeArray = arrayListOf<BaseTextLine>()
        for (itemPattern in patterns) {
            val textLineInfo = textParser.parserText(itemPattern)
            if (textLineInfo != null) {
                // TYPE_NORMAL gives a PlainTextLine and every other type gives a StyledTextLine.
                // Both get a width of ceil(widthRatio × maxHorizontalWidth); for example, 0.5 ×
                // 301 = 150.5 rounds up to 151. maxVerticalHeight is not used in this method.
                val textNode = if ( itemPattern.type == TextDecalsInfo.TYPE_NORMAL) {
                    val realWidth = ceil(itemPattern.widthRatio * maxHorizontalWidth).toInt()
                    PlainTextLine(textLineInfo, realWidth)
                } else {
                    val realWidth = ceil(itemPattern.widthRatio * maxHorizontalWidth).toInt()
                    StyledTextLine(textLineInfo, realWidth)
                }
                textNodeArray.add(textNode)
            } else {
                // 生成一个空的文本行进行占位
                val textLine = PlainTextLine(TextNode(), if (itemPattern.isNewLine) maxHorizontalWidth else -1)
                textNodeArray.add(textLine)
            }
        }
        return textNodeArray
    }

    /**
     * 获取我们绘制的bitmap的宽度和高度
     */
    private fun getTextWidthHeight(textNodeArray: List<BaseTextLine>): TextureBitmapInfo? {
        // calcWidth starts at 0, so the -1 width of placeholder lines never makes the texture
        // width negative.
        var calcWidth = 0
        var calcHeight = 0
        val textArray = arrayListOf<String>()
        val baseNodeArraySize = textNodeArray.size
        val heightArray = FloatArray(baseNodeArraySize)
        val worldArray = arrayListOf<ArrayList<Int>>()
        var itemHeightInfo: BaseTextLine
        for (i in 0 until baseNodeArraySize) {
            itemHeightInfo = textNodeArray[i]
            calcHeight += itemHeightInfo.height
            calcWidth = max(itemHeightInfo.width, calcWidth)
            heightArray[i] = textNodeArray[i].height.toFloat()
            textArray.add(textNodeArray[i].getText())
            worldArray.add(textNodeArray[i].getWordWidthList())
        }
        return TextureBitmapInfo(heightArray, worldArray, textArray, calcWidth, calcHeight)
    }

    /**
     * 按照既定的blockNode进行绘制
     */
    private fun createBitmapAndDraw(
        textureBitmapInfo: TextureBitmapInfo,
        textNodeArray: List<BaseTextLine>
    ): Bitmap {
        // 创建指定宽度和高度的bitmap
        val bitmap = Bitmap.createBitmap(
            if (textureBitmapInfo.width == 0) 1 else textureBitmapInfo.width,
            if (textureBitmapInfo.height == 0) 1 else textureBitmapInfo.height,
            Bitmap.Config.ARGB_4444
        )
        drawFont(textNodeArray, bitmap)
        return bitmap
    }

    fun drawFont(textNodeArray: List<BaseTextLine>, bitmap: Bitmap) {
        var offsetY = 0
        // Each line is drawn at x = 0, and its top sits at the running sum of the heights above
        // it. This matches the total height and the heightArray computed in getTextWidthHeight.
        for (baseTextNode in textNodeArray) {
            baseTextNode.drawFont(bitmap, 0, offsetY)
            offsetY += baseTextNode.height
        }
    }

    private fun printTextureInfo(textureInfo: TextureInfo) {
    }

    private fun printListMessagePattern(datas: List<TextDecalsInfo>) {
    }

    /**
     * Result handed to callers. bitmapPath is empty unless the texture was saved locally, and the
     * arrays hold one entry per line in draw order.
     */
    class TextureInfo(
        val bitmapPath: String,
        val bitmap: Bitmap,
        val heightArray: FloatArray,
        val worldArray: ArrayList<ArrayList<Int>>,
        val textArray: ArrayList<String>,
        val width: Int,
        val height: Int
    )

    /**
     * Layout metrics without the bitmap. It is passed to TextureFileUtil.saveTextureInfo together
     * with the bitmap.
     */
    class TextureBitmapInfo(
        val heightArray: FloatArray,
        val worldArray: ArrayList<ArrayList<Int>>,
        val textArray: ArrayList<String>,
        val width: Int,
        val height: Int
    ) : Serializable
}
