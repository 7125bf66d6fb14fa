/*
 * Sets up the lyric demo activity and takes the first child of its container as the lyric view;
 * the cast fails if another view is there. It then checks two toggle clicks: the first starts the
 * lyric and relabels the button "stop", and the second stops it and relabels it "start".
 */
package com.tencent.qqmusicbaby.hippy.debug

import android.widget.Button
import android.widget.FrameLayout
import com.tencent.qqmusicbaby.R
import com.tencent.qqmusicbaby.hippy.view.HippyMultiLyricView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A6: the lyric demo screen shows the app's lyric view, and its button starts and stops it. */
@RunWith(RobolectricTestRunner::class)
class LyricDemoActivityTest {

    @Test
    fun toggleStartsAndStopsTheLyric() {
        val activity = Robolectric.buildActivity(LyricDemoActivity::class.java).setup().get()
        val lyricView = activity.findViewById<FrameLayout>(R.id.container).getChildAt(0) as HippyMultiLyricView
        val toggle = activity.findViewById<Button>(R.id.toggle)

        toggle.performClick()
        assertTrue(lyricView.contentView.isPlaying)
        assertEquals("stop", toggle.text)
        toggle.performClick()
        assertFalse(lyricView.contentView.isPlaying)
        assertEquals("start", toggle.text)
    }
}
