/*
 * Builds a debug screen that shows one lyric view filling a container and wires a button to start
 * and stop it. The view is made in onCreate and handed to ToggleClickListener, which keeps it
 * along with the button.
 */
package com.tencent.qqmusicbaby.hippy.debug

import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import com.tencent.qqmusicbaby.R
import com.tencent.qqmusicbaby.base.BaseActivity
import com.tencent.qqmusicbaby.hippy.view.HippyMultiLyricViewController

class LyricDemoActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lyric_demo)
        setPageTitle("歌词demo")

        val lyricView = HippyMultiLyricViewController().getView(this)
        lyricView.contentView.setHColor(Color.parseColor("#00ff00"))
        lyricView.contentView.setColor(Color.parseColor("#99ffffff"))
        lyricView.contentView.setTRColor(Color.parseColor("#99ffffff"))
        val container = findViewById<FrameLayout>(R.id.container)
        // Clearing the container first leaves the new lyric view as its only child, placed at
        // index 0 at match-parent size.
        container.removeAllViews()
        container.addView(lyricView, 0, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        val toggleButton = findViewById<Button>(R.id.toggle)
        toggleButton.setOnClickListener(ToggleClickListener(lyricView, toggleButton))
    }
}
