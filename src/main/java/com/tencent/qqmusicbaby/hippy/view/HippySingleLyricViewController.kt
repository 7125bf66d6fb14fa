/*
 * Exposes a single-lyric view to Hippy scripts under the name "LyricLabel", where the UISetting
 * prop sets its colors and dispatched functions drive it. "updateSong" fetches a song's lyrics
 * through LyricRepo on an IO thread and writes the result into the view's lyricEvent on the main
 * thread, while "start", "pause" and "updateProgress" are forwarded straight to the view.
 * lyricLoads keeps at most one pending lyric subscription per view, so loading a new song cancels
 * the earlier request.
 */
package com.tencent.qqmusicbaby.hippy.view

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import com.tencent.blackkey.common.frameworks.runtime.modularContext
import com.tencent.blackkey.component.logging.Logger
import com.tencent.mtt.hippy.annotation.HippyController
import com.tencent.mtt.hippy.annotation.HippyControllerProps
import com.tencent.mtt.hippy.common.HippyArray
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.mtt.hippy.uimanager.HippyViewController
import com.tencent.qqmusic.framework.MusicApplication
import com.tencent.qqmusicbaby.R
import com.tencent.qqmusicbaby.hippy.view.lyric.LyricMediator
import com.tencent.qqmusicbaby.hippy.view.lyric.LyricRepo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

@HippyController(name = "LyricLabel")
class HippySingleLyricViewController : HippyViewController<HippySingleLyricView>() {

    companion object {
        private const val TAG = "HippySingleLyricViewController"
    }

    /**
     * Each view maps to its in-flight lyric subscription; an entry is removed when the load
     * succeeds or fails, and replaced after disposing when load runs again for that view.
     */
    private val lyricLoads = HashMap<HippySingleLyricView, Disposable>()

    @HippyControllerProps(name = "UISetting", defaultType = HippyControllerProps.MAP)
    fun uiSetting(view: HippySingleLyricView?, map: HippyMap) {
        if (view == null) {
            return
        }

        // A missing lyricColor leaves colors unchanged, while an unparsable string makes
        // Color.parseColor throw; the same parsed color goes to all three setters.
        map.getString("lyricColor")?.let {
            view.setHColor(Color.parseColor(it))
            view.setColor(Color.parseColor(it))
            view.setTRColor(Color.parseColor(it))
        }
    }

    /**
     * Passes an empty HippyMap because the two-argument createViewImpl returns null for a null
     * map; the !! then asserts that inflation produced a view.
     */
    fun getView(context: Context) = this@HippySingleLyricViewController.createViewImpl(context,HippyMap())!! as HippySingleLyricView

    /**
     * Passing a null map here makes the overload below log an error and return null.
     */
    override fun createViewImpl(context: Context?) = createViewImpl(context, null)

    override fun createViewImpl(context: Context?, map: HippyMap?): View? {
        if(context == null || map == null) {
            Logger.e(TAG, "createViewImpl parameter error")
            return null
        }

        // The root of lyric_single must be a HippySingleLyricView, or this cast throws
        // ClassCastException.
        return LayoutInflater.from(context).inflate(R.layout.lyric_single,null,false) as HippySingleLyricView
    }

    override fun dispatchFunction(view: HippySingleLyricView?, functionName: String?, array: HippyArray?, promise: Promise?) {
        if (functionName != null && view != null) {
            when(functionName) {
                "updateSong" -> array?.getMap(0)?.getLong("songId")?.let {
                    load(it, view)
                }

                "start" -> view.start()

                "pause" -> view.stop()

                "updateProgress" -> array?.getMap(0)?.getLong("progress")?.let {
                    // The progress is scaled by 1000 before it reaches the view, so 12 arrives as
                    // 12000.
                    view.updateProgress(it * 1000)
                }
            }
        }

        // The base dispatch still runs for every function name, including those handled above.
        super.dispatchFunction(view, functionName, array, promise)
    }

    fun load(songId: Long, view: HippySingleLyricView) {
        // Resetting and disposing first means a late result for a previous song cannot overwrite
        // the new song's lyrics.
        view.lyricEvent.reset()
        lyricLoads.remove(view)?.dispose()

        // The fetch runs on the IO scheduler, and both callbacks run on the main thread, where
        // touching the view is allowed.
        lyricLoads[view] = MusicApplication.getContext().modularContext().getManager(LyricRepo::class.java).loadLyric(songId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { map ->
                    lyricLoads.remove(view)
                    // Lyrics and the Succeed state are set inside a single update call.
                    view.lyricEvent.update {
                        it.lyrics().set(map)
                        it.state().set(LyricMediator.State.Succeed)
                    }
                }, Consumer {
                    lyricLoads.remove(view)
                    Logger.error(Companion.TAG, it, "failed to load lyric for song: $songId")
                    // On failure, only the state changes to Error, and the lyrics stay as reset
                    // above.
                    view.lyricEvent.state().set(LyricMediator.State.Error)
                })
    }
}
