/*
 * Maps a material's place on the timeline onto its cache and preprocessor. In glUpdate the
 * preprocessor is reconfigured before the cache feeds it, and the result is then read back with
 * retrieve.
 */
package com.tencent.intoo.story.effect.resources

import com.tencent.intoo.effect.core.utils.compact.Size
import kotlin.math.min

class MaterialResource(
    val period: MaterialPeriod,
    val resourceCache: ResourceCache,
    val preProcessor: PreProcessor,
    val lutDirPath: String
) {

    /**
     * For example, timeline 5000, period start 2000, offset 500 and material start 1000 give 3500.
     * If the material's end is 3000 and lies after its start, the result is clamped to 3000.
     */
    fun glUpdate(timelinePositionMs: Long, expectedSize: Size?): TextureResource {
        // map the timeline position into the material's own time, clamped to its end
        val updateTimeMs =
            min(
                timelinePositionMs - period.startTimeMs - period.offsetMs + resourceCache.material.startTimeMs,
                resourceCache.material.run { if (endTimeMs > startTimeMs) endTimeMs else durationMs }
            )
        resourceCache.material.run {
            preProcessor.reconfig(lutDirPath, effectConfig, expectedSize)
        }
        resourceCache.glUpdate(updateTimeMs, preProcessor)
        return preProcessor.retrieve()
    }

    fun glRelease() {
        preProcessor.glRelease()
        resourceCache.glRelease()
    }
}
