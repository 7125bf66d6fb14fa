/*
 * A Hippy-hosted single-line lyric view. On construction it sets a bundled typeface and registers
 * an observer on its LyricMediator. Each notification reruns applyLyricEvent, which reads the
 * current lyrics and subscribes to the lyric, loading-state, pause, playing and progress streams.
 * Those streams then drive setLyric, start/stop and updateProgress. A lazily created id-to-view
 * map caches findViewById lookups.
 */
package com.tencent.qqmusicbaby.hippy.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.Observer
import com.bribetro.ui.SingleLyricView
import com.tencent.mtt.hippy.uimanager.HippyViewBase
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher
import com.tencent.qqmusicbaby.hippy.view.lyric.LyricMediator
import com.tencent.qqmusicbaby.hippy.view.lyric.LyricRepo
import com.tencent.qqmusicbaby.hippy.view.lyric.LyricUtils

/**
 * <com.tencent.qqmusicbaby.hippy.view.HippySingleLyricView />
 */
class HippySingleLyricView : SingleLyricView, HippyViewBase{
    /**
     * Owned by this view and exposed read-only through lyricEvent; it is the only source of lyric
     * data and playback signals.
     */
    private val lyricMediator = LyricMediator()

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    init {
        setTypeFace(Typeface.createFromAsset(context.assets, "fonts/FZLanTYK_Zhun.ttf"))
        lyricMediator.addObserver(object : Observer<Any>{
            override fun onChanged(t: Any?) {
                // The argument comes from the non-null lyricEvent getter, so this call never takes
                // the empty-lyric branch.
                applyLyricEvent(this@HippySingleLyricView, lyricEvent)
            }

        })
    }

    val lyricEvent: LyricMediator
        get() = lyricMediator


    /**
     * Gesture dispatching is not kept: the getter always returns null and the setter discards its
     * argument.
     */
    override fun getGestureDispatcher(): NativeGestureDispatcher? {
        return null
    }

    override fun setGestureDispatcher(p0: NativeGestureDispatcher?) {
    }


    private fun applyLyricEvent(lyricView: HippySingleLyricView, lyricEvent: LyricMediator?) {
        if (lyricEvent == null) {
            lyricView.setLyric(LyricUtils.createLyric(""))
        } else {
            // This snapshot is captured once per call, so the lyrics observer below keeps using it
            // and takes only the translation from lyricMap.
            val oriLyric = lyricEvent.lyrics().current()[LyricRepo.LyricType.normal]
            // 原文＋翻译
            lyricEvent.lyrics().observe { lyricMap ->
                if (oriLyric != null) {
                    // The translation entry may be missing, in which case the second element is
                    // null.
                    val ly = listOf(oriLyric, lyricMap[LyricRepo.LyricType.translation])
                    lyricView.setLyric(*ly.toTypedArray())
                } else {
                    lyricView.setLyric(LyricUtils.createLyric("抱歉，暂无歌词"))
                }
            }
            // With no original lyric, or one of type 30, the loading, playback and progress
            // streams are not observed.
            if (oriLyric != null && oriLyric.type != 30) {
                lyricEvent.state().observe { state ->
                    when (state) {
                        LyricMediator.State.Loading -> {
                            lyricView.setLyric(LyricUtils.createLyric("正在载入..."))
                        }
                        LyricMediator.State.Error -> {
                            lyricView.setLyric(LyricUtils.createLyric("抱歉，歌词加载失败"))
                        }
                        else -> {
                        }
                    }
                }
                // Maps the playing flag to starting or stopping the scroll, and is shared by both
                // observe calls below.
                val onPlay: (Boolean) -> Unit = { play ->
                    if (play) {
                        lyricView.start()
                    } else {
                        lyricView.stop()
                    }
                }
                // while the play state is changing the lyric stays stopped; otherwise it follows the play toggle
                lyricEvent.paused().observe({ playChanged ->
                    if (playChanged) {
                        lyricView.stop()
                    } else {
                        lyricEvent.playing().observe(onPlay, onPlay)
                    }
                },{

                    lyricEvent.playing().observe(onPlay)
                })

                // The progress value is widened to Long before it is passed to updateProgress.
                lyricEvent.progress().observe { seek ->
                    lyricView.updateProgress(seek.toLong())
                }
            } else {
                // Restarts the view from position zero without following the player.
                lyricView.updateProgress(0)
                lyricView.start()
            }

        }
    }

    /**
     * Created on the first lookup; stays null until findCachedView runs.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A cached null counts as a miss, so an id that was not found is looked up again on the
        // next call.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Empties the map but keeps it, and does nothing if no lookup has happened yet.
     */
    fun clearCache() {
        viewCache?.clear()
    }

}
