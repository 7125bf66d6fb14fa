/*
 * Plays a fixed, non-looping four-step ratio script that holds startRatio, ramps to endRatio,
 * holds, then ramps back. Exclusive mode spans 0 to 1; otherwise it spans 0.375 to 0.625.
 */
package com.tencent.wesing.recordsdk.processor.chorus

open class PreviewChorusScript(isExclusive: Boolean) : SegmentsChorusScript() {

    override val isLoop = false
    override val switchSource = true
    override val mode: Int = 0

    private val startRatio = if (isExclusive) 0f else 0.375f
    private val endRatio = if (isExclusive) 1f else 0.625f
    private val deltaRatio = endRatio - startRatio

    /**
     * Each pair is a length and a segment, and each ramp divides by its 700 length. For example,
     * non-exclusive at it = 350 gives 0.375 + 0.25 * 350 / 700 = 0.5.
     */
    override val scripts = listOf(
        3000 to ScaleChorusScriptSegment { startRatio },
        700 to ScaleChorusScriptSegment { startRatio + (deltaRatio) * it / 700 },
        3000 to ScaleChorusScriptSegment { endRatio },
        700 to ScaleChorusScriptSegment { endRatio - (deltaRatio) * it / 700 },
    )
}
