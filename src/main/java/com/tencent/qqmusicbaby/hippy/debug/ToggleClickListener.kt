/*
 * Toggles a lyric view's content from a button: the current isPlaying state picks stop or start,
 * and the button is relabelled to name the next action.
 */
package com.tencent.qqmusicbaby.hippy.debug

import android.view.View
import android.widget.Button
import com.tencent.qqmusicbaby.hippy.view.HippyMultiLyricView

class ToggleClickListener(private val lyricView: HippyMultiLyricView, private val button: Button) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (lyricView.contentView.isPlaying()) {
            button.setText("start")
            lyricView.contentView.stop()
            return
        }
        lyricView.contentView.start()
        button.setText("stop")
    }
}
