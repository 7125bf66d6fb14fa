package com.tencent.intoo.story.business.timeline.transform

import com.tencent.intoo.story.business.timeline.TransformTemp
import com.tencent.intoo.story.config.BeatPoint
import com.tencent.intoo.story.config.TransformConfig
import com.tencent.intoo.story.config.TransformDescription
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Transition points put on the music's beats: the shortest interval, the next transition's start, no beats. */
@RunWith(RobolectricTestRunner::class)
class TemplateTransformPointGeneratorTest {
    private fun transform(startTime: Long = 0L) = TransformTemp(
        TransformConfig("fade.glsl", null, 0L, null, null, null, null, 1f, 0),
        TransformDescription(1, 1, 0, startTime, null, true, false, false, emptyList()),
        0L, 0L, true
    )

    private fun generate(beats: List<Long>, minInterval: Long, transforms: List<TransformTemp>) =
        TemplateTransformPointGenerator(3).generate(BeatPoint(beats), minInterval, 0L, 6000L, transforms.toMutableList(), true)

    @Test
    fun transitionsFallOnBeats() {
        val beats = listOf(1000L, 2000L, 3000L, 4000L, 5000L)
        assertEquals(listOf(0L, 2000L, 4000L), generate(beats, 1500L, listOf(transform(), transform())))

        // the second transition begins 500 ms into its section: the first section ends that much earlier
        val first = transform()
        assertEquals(listOf(0L, 1500L, 3000L), generate(beats, 1500L, listOf(first, transform(startTime = 500L))))
        assertEquals(500L, first.offset)

        // no beat within 2500 ms: a point is put 2500 ms on
        assertEquals(listOf(0L, 2500L, 5000L), generate(emptyList(), 0L, listOf(transform(), transform())))
    }
}
