/*
 * Sets up a karaoke mode that plays a music video behind the lyrics. Construction inflates a
 * layout without attaching it and gives its root, lyric and countdown views to the base class.
 * load looks up a play URL, puts a fresh video container inside mvContainer, and shows a still
 * frame until the video renders; then it asks the view model to prepare recording. onMainStepMoved
 * drives the video and lyrics on each step change. The Singing step relies on load's successful
 * lookup, since videoView and playUrl stay null until then.
 */
package com.tencent.qqmusicbaby.babysing.modes.mvmode

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.tencent.component.song.remotesource.entity.SongInfoGson
import com.tencent.kg.hippy.loader.HippyGlobal
import com.tencent.qqmusicbaby.R
import com.tencent.qqmusicbaby.babysing.KaraModeClass
import com.tencent.qqmusicbaby.babysing.KaraStep
import com.tencent.qqmusicbaby.babysing.utils.setRoundCorner
import com.tencent.qqmusicbaby.databinding.BabySingBinding
import com.tencent.qqmusicbaby.databinding.KaraModeMvBinding
import com.tencent.qqmusicbaby.hippy.view.BabySingVideoContainerView

class MvKaraModeClass(binding: BabySingBinding, songInfo: SongInfoGson, private val mvid: String) :
    KaraModeClass(binding, songInfo) {

    /**
     * Both stay null until the lookup in load succeeds; the Singing step reads both.
     */
    private var videoView: BabySingVideoContainerView? = null
    private var playUrl: String? = null

    private var mvFirstFrame: ImageView? = null
    private var mvContainer: FrameLayout? = null

    init {
        // attachToRoot is false, so previewLayout is not changed here; if body is null, every view
        // field below stays null and later calls on them are skipped.
        val body =
            DataBindingUtil.inflate<KaraModeMvBinding>(
                LayoutInflater.from(binding.root.context),
                R.layout.kara_mode_mv,
                binding.previewLayout,
                false
            )
        rootView = body?.root
        lyricView = body?.songLyric
        // The radius matches the one load gives the video container, so the still frame and the
        // video share a shape when one replaces the other.
        mvFirstFrame = body?.mvFirstFrame?.also { it.setRoundCorner(19f) }
        mvContainer = body?.mvContainer
        countDownView = body?.lyricCountDown
    }

    override fun load(mvid: String) {
        getMvObservable(mvid).subscribe({ result ->
            playUrl = result
            // Clearing first means a repeated load leaves only one video container in place.
            mvContainer?.removeAllViews()
            videoView = BabySingVideoContainerView(HippyGlobal.context).apply {
                setRoundCorner(19f)
                addStatusCallback(object : BabySingVideoContainerView.StatusCallback {
                    override fun onSurfaceAvailable() {}
                    override fun onSurfaceDestroyed() {}

                    // Once frames render, the video is shown in front of the still frame.
                    override fun onRenderStateStarted() {
                        mvContainer?.visibility = View.VISIBLE
                        mvFirstFrame?.visibility = View.INVISIBLE
                    }

                    override fun onRenderStateStopped() {
                    }
                })
            }
            mvContainer?.addView(videoView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

            mvFirstFrame?.let {
                // The still frame comes from the path Mp4PreparingHandler gives for this mvid.
                Glide.with(it.context).load(Mp4PreparingHandler.getVideoPath(mvid)).centerCrop().into(it)
            }
            binding.viewModel!!.prepareRecord()
        }, {
            binding.viewModel!!.singNowText.value = "下载失败"
        })
        // The mode's views are shown while the lookup runs; a failed lookup is shown on the label.
        onLoaded()
    }

    override fun onMainStepMoved(curStep: KaraStep) {
        when (curStep) {
            KaraStep.Idle -> {
                binding.cameraLayout.visibility = View.INVISIBLE
                binding.previewLayout.removeAllViews()
            }
            KaraStep.StandingBy -> {
                // Going back to the still frame and lyric position zero means the next Singing
                // step starts from a reset view.
                mvContainer?.visibility = View.INVISIBLE
                mvFirstFrame?.visibility = View.VISIBLE
                lyricView?.updateProgress(0)
            }
            KaraStep.Singing -> {
                // With mIsInitPlay set, the video restarts from playUrl through stop then play;
                // otherwise the paused player resumes.
                if (binding.viewModel!!.mIsInitPlay) {
                    lyricView?.updateProgress(0)
                    videoView?.let {
                        it.stop()
                        it.play(playUrl!!)
                    }
                } else {
                    // Otherwise playback continues, and lyrics jump to the sung position to match.
                    videoView?.resume()
                    lyricView?.updateProgress(playPosition.toLong())
                }

                // Both branches reach these calls, so they run on every entry to Singing.
                videoView?.silent()
                lyricView?.start()
            }
            // All three steps freeze video and lyrics the same way.
            KaraStep.Paused, KaraStep.RestartConfirming, KaraStep.FinishConfirming -> {
                videoView?.pause()
                lyricView?.stop()
            }
            KaraStep.Stopped -> {
                // Stopped is passed on at once as Finished.
                stepMoveCallBack.onStepMoved(KaraStep.Finished)
            }
            else -> return
        }
    }
}
