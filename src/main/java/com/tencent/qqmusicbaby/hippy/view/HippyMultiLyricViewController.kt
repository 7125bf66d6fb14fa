/*
 * Backs the Hippy "LyricView" component. It creates lyric views, applies colour props, and routes
 * script calls for song, progress and play state to the view's content view. On "updateSong",
 * lyrics for the song are loaded through LyricRepo on the IO scheduler and delivered on the main
 * thread into the content view's lyricEvent. lyricLoads keeps one pending load per view, so
 * starting a new load disposes the earlier one. The script side receives "onLoadLyric" events with
 * the status: Loading when a load starts and Failed on error.
 */
package com.tencent.qqmusicbaby.hippy.view

import android.content.Context
import android.graphics.Color
import android.view.View
import com.bribetro.lyric.Lyric
import com.tencent.blackkey.common.frameworks.runtime.modularContext
import com.tencent.blackkey.component.logging.Logger
import com.tencent.mtt.hippy.annotation.HippyController
import com.tencent.mtt.hippy.annotation.HippyControllerProps
import com.tencent.mtt.hippy.common.HippyArray
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.mtt.hippy.uimanager.HippyViewController
import com.tencent.mtt.hippy.uimanager.HippyViewEvent
import com.tencent.qqmusic.framework.MusicApplication
import com.tencent.qqmusic.framework.player.PlayManager
import com.tencent.qqmusicbaby.hippy.view.lyric.LyricMediator
import com.tencent.qqmusicbaby.hippy.view.lyric.LyricRepo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

@HippyController(name = "LyricView")
class HippyMultiLyricViewController : HippyViewController<HippyMultiLyricView>() {

    companion object {
        private const val TAG = "HippyMultiLyricViewController"
    }

    /**
     * Holds the in-flight subscription per view; each entry is removed when its load finishes,
     * fails or is replaced.
     */
    private val lyricLoads = HashMap<HippyMultiLyricView, Disposable>()

    /**
     * The value, not the name, is sent as "status" in onLoadLyric events.
     */
    enum class LoadState(val value: Int) {
        Succeed(0),
        Failed(1),
        Loading(2),

        NoLyric(4)
    }

    override fun createViewImpl(context: Context?, map: HippyMap?): View? {
        // A missing context or map yields no view, after logging an error.
        return if (context == null || map == null) {
            Logger.error(TAG, "createViewImpl parameter error")
            null
        } else {
            HippyMultiLyricView(context)
        }
    }

    override fun createViewImpl(context: Context?): View? {
        return createViewImpl(context, null)
    }

    /**
     * Passes an empty map so the null-map check in createViewImpl passes and the cast succeeds.
     */
    fun getView(context: Context) = createViewImpl(context, HippyMap())!! as HippyMultiLyricView

    @HippyControllerProps(name = "UISetting", defaultType = "map")
    fun uiSetting(view: HippyMultiLyricView?, map: HippyMap) {
        // Does nothing without a content view; each colour key is optional and applied only when
        // present.
        val contentView = view?.contentView ?: return

        map.getString("highlightLyricColor")?.let {
            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such
            // as "red1".
            contentView.setHColor(Color.parseColor(it))
        }
        map.getString("normalLyricColor")?.let {
            contentView.setColor(Color.parseColor(it))
        }
        map.getString("normalTranslateColor")?.let {
            contentView.setTRColor(Color.parseColor(it))
        }
    }

    override fun dispatchFunction(view: HippyMultiLyricView?, functionName: String?, args: HippyArray?, promise: Promise?) {
        val contentView = view?.contentView
        // Names not matched below are ignored here. The superclass call after this block runs in
        // every case.
        if (contentView != null && functionName != null) {
            when (functionName) {
                "updateSong" -> args?.getMap(0)?.let {
                    val songId = it.getLong("songId")
                    load(songId, view)
                }
                "updateProgress" -> {
                    args?.getMap(0)?.let {
                        val progress = it.getLong("progress")
                        Logger.info(TAG, "view.seekAndResync(), progress: $progress")
                        // The incoming progress is scaled by 1000, so 12 becomes 12000.
                        contentView.seekAndResync(progress * 1000)
                    }
                }
                "pause" -> {
                    Logger.info(TAG, "view.stop()")
                    contentView.stop()
                }
                "start" -> {
                    Logger.info(TAG, "view.start()")
                    contentView.start()
                    // After resuming, the view is resynced to the player's current song time,
                    // using the same 1000 scale.
                    contentView.seekAndResync(PlayManager.getCurrentSongTime().toLong() * 1000)
                }
                "seekToProgress" -> args?.getMap(0)?.let {
                    val progress = it.getLong("progress")
                    Logger.info(TAG, "view.seekImmediatelyScroll(), progress: $progress")
                    // Unlike the other branches, this seek goes to the view itself rather than its
                    // content view.
                    view.seekImmediatelyScroll(progress * 1000)
                }
            }
        }
        super.dispatchFunction(view, functionName, args, promise)
    }

    fun load(songId: Long, view: HippyMultiLyricView) {
        Logger.info(TAG, "load start, songId: $songId")
        // The Loading event is sent before any work starts.
        sendLoadStateEvent(LoadState.Loading, songId, view)

        // Clears the previous song's lyric state, then disposes any older pending load for this
        // view. Without this, a stale result could land after the newer one.
        view.contentView.lyricEvent.reset()
        lyricLoads.remove(view)?.dispose()
        // The repository work runs on the IO scheduler, and results are observed on the main
        // thread.
        lyricLoads[view] = MusicApplication.getInstance().modularContext()
                .getManager(LyricRepo::class.java)
                .loadLyric(songId)
                    .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Map<LyricRepo.LyricType, Lyric>> { lyricTypeLyricMap ->
                            Logger.info(TAG, "load subscribe, songId: $songId")
                            // Drops the finished subscription from the map.
                            lyricLoads.remove(view)

                            // Lyrics, state and songId are set in one update. No onLoadLyric event
                            // is sent on this path.
                            view.contentView.lyricEvent.update {
                                it.lyrics().set(lyricTypeLyricMap)
                                it.state().set(LyricMediator.State.Succeed)
                                it.songId().set(songId)
                            }
                        },
                        Consumer<Throwable> { e ->
                            Logger.exception(TAG, e, "failed to load lyric for song: $songId")
                            lyricLoads.remove(view)
                            // Marks the view's lyric state as Error, then reports Failed to the
                            // script side.
                            view.contentView.lyricEvent.state()
                                    .set(LyricMediator.State.Error)
                            sendLoadStateEvent(LoadState.Failed, songId, view)
                        })
    }

    private fun sendLoadStateEvent(state: LoadState, songId: Long, view: HippyMultiLyricView) {
        HippyViewEvent("onLoadLyric").send(view, HippyMap().apply {
            pushInt("status", state.value)
            pushLong("songId", songId)
        })
    }
}
