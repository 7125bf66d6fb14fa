/*
 * Picks which item of two frame lists to show at a playback time: a transfer phase lasting
 * transferTimeMillis, then a residence phase. update() stores the time, chooses the phase and
 * turns the time within it into a 30 fps frame index, looping past the list end over its tail from
 * the repeat index. get() reads the item at that index by the phase's auxiliary type, so update
 * must run first; before it, get reads the transfer list at index -1.
 */
package com.tencent.intoo.effect.auxiliary

import com.tencent.component.utils.LogUtil

@Suppress("unused", "MemberVisibilityCanBePrivate")
class AuxiliaryProvider<T>(
    val transferAuxiliaryType: Int,
    val transferAuxiliaries: List<T>,
    val transferTimeMillis: Float,
    val transferRepeatIndex: Int,
    val residenceAuxiliaryType: Int,
    val residenceAuxiliaries: List<T>,
    val residenceTimeMillis: Float,
    val residenceRepeatIndex: Int
) {

    // 每帧间隔，按30fps计算
    private val intervalTimeMs = 1000f / 30f

    val totalDurationTimeMillis = residenceTimeMillis + transferTimeMillis

    /**
     * Share of the total spent in transfer, e.g. 400 ms transfer and 600 ms residence give 0.4; 0
     * when both are 0.
     */
    val changePoint = if (totalDurationTimeMillis != 0f) (transferTimeMillis / totalDurationTimeMillis) else 0f

    var currentIndex = -1
        private set

    var currentSectionTimeMillis: Long = 0L
        private set

    /**
     * Section time modulo total+1, over total: with total 1000, 500 ms gives 0.5 and 1001 ms wraps
     * to 0.
     */
    val progress: Float
        get() = (currentSectionTimeMillis.toFloat() % (totalDurationTimeMillis + 1)) / totalDurationTimeMillis

    var isTransfer = true
        private set

    /**
     * Lengths of each list's looped tail, from the repeat index to the end.
     */
    private val transferRepeatCount = transferAuxiliaries.size - transferRepeatIndex
    private val residenceRepeatCount = residenceAuxiliaries.size - residenceRepeatIndex

    val transferMaterialCount = transferAuxiliaries.size
    val residenceMaterialCount = residenceAuxiliaries.size

    fun update(currentTimeMillis: Long) {
        this.currentSectionTimeMillis = currentTimeMillis

        if (this.currentSectionTimeMillis < transferTimeMillis) {
            isTransfer = true
            val transferFrameIndex = Math.rint((this.currentSectionTimeMillis / intervalTimeMs).toDouble()).toFloat()
            // If rounding lands past the phase end, floor is used instead: transfer 90 ms at 85 ms
            // gives 2.55, rounded 3, 3×33.3 > 90, so index 2.
            currentIndex = if (transferFrameIndex * intervalTimeMs > transferTimeMillis) {
                Math.floor((currentTimeMillis / intervalTimeMs).toDouble()).toFloat().toInt()
            } else {
                Math.rint((this.currentSectionTimeMillis / intervalTimeMs).toDouble()).toFloat().toInt()
            }
            // Past the end the index cycles over the tail: 3 items, repeat index 1, index 4
            // becomes (4-3)%2+1 = 2; an empty tail pins it to the size, which sequence lookup
            // reads as null.
            if (currentIndex >= transferAuxiliaries.size) {
                currentIndex = if (transferRepeatCount != 0) {
                    (currentIndex - transferAuxiliaries.size) % transferRepeatCount + transferRepeatIndex
                } else {
                    transferAuxiliaries.size
                }
            }
        } else {
            isTransfer = false
            // Residence indices count from the residence phase start.
            val s = this.currentSectionTimeMillis - transferTimeMillis
            val residenceFrameIndex = Math.rint((s / intervalTimeMs).toDouble()).toFloat()
            currentIndex = if (residenceFrameIndex * intervalTimeMs > residenceTimeMillis) {
                Math.floor((s / intervalTimeMs).toDouble()).toFloat().toInt()
            } else {
                Math.rint((s / intervalTimeMs).toDouble()).toFloat().toInt()
            }
            if (currentIndex >= residenceAuxiliaries.size) {
                currentIndex = if (residenceRepeatCount != 0) {
                    (currentIndex - residenceAuxiliaries.size) % residenceRepeatCount + residenceRepeatIndex
                } else {
                    residenceAuxiliaries.size
                }
            }
        }
        if (DEBUG) {
            LogUtil.i("AuxiliaryProvider", "current=$currentTimeMillis, isTransfer=$isTransfer," +
                    " index=$currentIndex, total=[T=$transferMaterialCount:R=$residenceMaterialCount]" +
                    "get=${get()}")
        }
    }

    fun get(): T? {
        return if (isTransfer) {
            transferAuxiliaries.getAuxiliary(transferAuxiliaryType, currentIndex)
        } else {
            residenceAuxiliaries.getAuxiliary(residenceAuxiliaryType, currentIndex)
        }
    }
}
