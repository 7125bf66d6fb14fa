/*
 * Pure-lyric karaoke mode: it inflates a lyric-only layout and drives the lyric view from the main
 * step changes. Loading fetches the MV; on success the view model prepares recording, and on
 * failure the sing button text shows a download error.
 */
package com.tencent.qqmusicbaby.babysing.modes.lyricmode

import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.tencent.component.song.remotesource.entity.SongInfoGson
import com.tencent.qqmusicbaby.R
import com.tencent.qqmusicbaby.babysing.KaraModeClass
import com.tencent.qqmusicbaby.babysing.KaraStep
import com.tencent.qqmusicbaby.databinding.BabySingBinding
import com.tencent.qqmusicbaby.databinding.KaraModePureLyricBinding
import com.tencent.qqmusicbaby.hippy.view.BabySingMultiLyricView
import io.reactivex.functions.Consumer

class PureLyricKaraModeClass(
    binding: BabySingBinding,
    songInfo: SongInfoGson
) : KaraModeClass(binding, songInfo) {

    init {
        // attachToRoot is false; onLoaded adds the root to previewLayout when the mode is selected.
        val pureLyricBinding = DataBindingUtil.inflate<KaraModePureLyricBinding>(
            LayoutInflater.from(binding.root.context),
            R.layout.kara_mode_pure_lyric,
            binding.previewLayout,
            false
        )
        // The safe calls leave these null if inflation gives null, so every later lyricView?. call
        // does nothing.
        rootView = pureLyricBinding?.root
        lyricView = pureLyricBinding?.lyricView
        countDownView = pureLyricBinding?.countDownBinding
    }

    override fun load(mvid: String) {
        // viewModel!! throws if the binding has no view model when either callback runs.
        getMvObservable(mvid).subscribe(Consumer {
            with(binding) {
                viewModel!!.prepareRecord()
            }
        }, Consumer<Throwable> {
            binding.viewModel!!.singNowText.value = "下载失败"
        })
        // Runs right after subscribing, without waiting for the MV result.
        onLoaded()
    }

    override fun onMainStepMoved(curStep: KaraStep) {
        when(curStep) {
            KaraStep.StandingBy -> {
                lyricView?.stop()
                // Resets the lyric to the start, so the next start begins from the top.
                lyricView?.updateProgress(0L)
            }
            KaraStep.Singing -> {
                // After a stand-by the lyric restarts from the beginning; otherwise it resumes
                // from the sung position.
                if(binding.viewModel!!.mIsInitPlay) {
                    lyricView?.updateProgress(0L)
                } else {
                    lyricView?.updateProgress(playPosition.toLong())
                }
                lyricView?.start()
            }
            KaraStep.Paused, KaraStep.RestartConfirming, KaraStep.FinishConfirming -> {
                lyricView?.stop()
            }
            KaraStep.Idle -> {
                binding.cameraLayout.visibility = View.INVISIBLE
                // Idle drops everything in previewLayout; selecting a mode again puts its
                // views back.
                binding.previewLayout.removeAllViews()
            }
            KaraStep.Stopped -> {
                // Stopped is not kept as a state; it is reported onward as Finished at once.
                stepMoveCallBack.onStepMoved(KaraStep.Finished)
            }
            else -> {}
        }
    }
}
