package com.tencent.qqmusicbaby.babysing

import android.os.Handler
import android.os.Looper
import android.view.View
import com.tencent.blackkey.component.logging.Logger
import com.tencent.component.song.remotesource.entity.SongInfoGson
import com.tencent.qqmusicbaby.databinding.BabySingBinding
import com.tencent.qqmusicbaby.databinding.KaraLyricCountDownBinding
import com.tencent.qqmusicbaby.hippy.view.BabySingMultiLyricView
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * One way of singing a take (lyric, MV or camera) on the recording screen: its own state
 * machine, the views it shows in the screen's preview area, and the song files it prepares
 * before the record service can be bound.
 */
abstract class KaraModeClass(val binding: BabySingBinding, val songInfo: SongInfoGson) {

    companion object {
        private const val TAG = "KaraModeClass"
        private const val COUNT_DOWN_STEP_MS = 1000L

        /**
         * A take is under way in these steps, so the mode can't be left.
         */
        private val lockedSteps = setOf(
            KaraStep.CountingDown, KaraStep.SingingPreprared, KaraStep.Singing, KaraStep.Paused,
            KaraStep.Stopped, KaraStep.RestartConfirming, KaraStep.FinishConfirming,
            KaraStep.FinishWaiting
        )
    }

    val stateMachine = KaraStateMachine()

    /**
     * What the mode puts into the screen's preview area, its lyric and its count-down.
     */
    var rootView: View? = null
    var lyricView: BabySingMultiLyricView? = null
    var countDownView: KaraLyricCountDownBinding? = null

    /**
     * The sung position in ms, as the record service reports it.
     */
    var playPosition = 0

    val isLocked: Boolean
        get() = stateMachine.getCurrentStep() in lockedSteps

    /**
     * Moves this mode's machine on to the step it is given.
     */
    val stepMoveCallBack = object : KaraStateMachine.StepMoveCallBack {
        override fun onStepMoved(curStep: KaraStep) {
            stateMachine.move(curStep)
        }
    }

    private val handler = Handler(Looper.getMainLooper())

    init {
        stateMachine.addCallbacks(object : KaraStateMachine.StepMoveCallBack {
            override fun onStepMoved(curStep: KaraStep) {
                if (curStep == KaraStep.CountingDown) {
                    countDown()
                } else {
                    handler.removeCallbacksAndMessages(null)
                    countDownView?.root?.visibility = View.GONE
                }
                onMainStepMoved(curStep)
            }
        })
    }

    /**
     * Prepares what the mode needs for the song with this MV id, then the record service.
     */
    abstract fun load(mvid: String)

    abstract fun onMainStepMoved(curStep: KaraStep)

    /**
     * The mode was chosen on the screen: its lyric is fetched and it prepares the take.
     */
    fun onModeSelected(mvid: String) {
        KSongLyricPrepareHandler().fetch(songInfo.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ lyrics ->
                (lyrics[KSongLyricPrepareHandler.KEY_QRC] ?: lyrics[KSongLyricPrepareHandler.KEY_LRC])?.let {
                    lyricView?.setLyric(it)
                }
            }, {
                Logger.e(TAG, "no lyric for ${songInfo.id}: $it")
            })
        load(mvid)
    }

    /**
     * Shows the mode's views in the preview area.
     */
    fun onLoaded() {
        binding.previewLayout.removeAllViews()
        rootView?.let { binding.previewLayout.addView(it) }
    }

    /**
     * Downloads the song's accompaniment and original vocals, then the MV if the song has one,
     * and gives the MV's local path ("" without an MV) on the main thread.
     */
    fun getMvObservable(mvid: String): Observable<String> {
        val viewModel = binding.viewModel!!
        return viewModel.tkmPreparingHandler.prepare(songInfo.id)
            .flatMap { viewModel.oriPreparingHandler.prepare(songInfo.id, true) }
            .flatMap { if (mvid.isEmpty()) Single.just("") else viewModel.mp4PreparingHandler.prepare(mvid) }
            .toObservable()
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Hides one count-down mark a second; when none is left the take starts.
     */
    private fun countDown() {
        val marks = countDownView?.let {
            listOf(it.lyricCountDownText1, it.lyricCountDownText2, it.lyricCountDownText3,
                it.lyricCountDownText4, it.lyricCountDownText5)
        } ?: emptyList()
        countDownView?.root?.visibility = View.VISIBLE
        marks.forEach { it.visibility = View.VISIBLE }
        val steps = maxOf(marks.size, 1)
        for (i in 1..steps) {
            handler.postDelayed({
                marks.getOrNull(marks.size - i)?.visibility = View.INVISIBLE
                if (i == steps) {
                    countDownView?.root?.visibility = View.GONE
                    stateMachine.move(KaraStep.SingingPreprared)
                }
            }, COUNT_DOWN_STEP_MS * i)
        }
    }
}
