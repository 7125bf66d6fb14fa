/*
 * Runs the camera mode on the recording screen. load lazily builds a camera controller inside a
 * MagicEffectView in cameraLayout, downloads the accompaniment and original vocals with no MV, and
 * then asks the view model to prepare recording. onMainStepMoved maps each step of the base
 * class's state machine onto the lyric view and the controller. Singing starts or resumes the
 * video, pauses and confirm steps pause it, StandingBy and Stopped stop it, and Idle tears the
 * camera down.
 */
package com.tencent.qqmusicbaby.babysing.modes.cameramode

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.tencent.component.song.remotesource.entity.SongInfoGson
import com.tencent.intoo.effect.kit.MagicEffectView
import com.tencent.qqmusicbaby.R
import com.tencent.qqmusicbaby.babysing.KaraModeClass
import com.tencent.qqmusicbaby.babysing.KaraStep
import com.tencent.qqmusicbaby.base.BaseActivity
import com.tencent.qqmusicbaby.databinding.BabySingBinding
import com.tencent.qqmusicbaby.databinding.KaraModeCameraLyricBinding
import kotlinx.coroutines.launch

/**
 * The camera mode: the lyric over the camera's preview, which is recorded to
 * KaraModesManager.getCameraVideoPath while the take is sung.
 */
class CameraKaraModeClass(binding: BabySingBinding, songInfo: SongInfoGson) :
    KaraModeClass(binding, songInfo) {

    /**
     * Null until the first load and again after Idle; every use goes through ?., so steps reached
     * without a camera leave it alone.
     */
    private var controller: CameraController? = null

    /**
     * Set once a take's video has started, until it is stopped.
     */
    private var recording = false

    init {
        // Inflated without attaching; the base class's onLoaded adds rootView to previewLayout.
        val body = DataBindingUtil.inflate<KaraModeCameraLyricBinding>(
            LayoutInflater.from(binding.root.context),
            R.layout.kara_mode_camera_lyric,
            binding.previewLayout,
            false
        )
        // body is nullable here, and if it is null the mode has no root, lyric or count-down view,
        // and the base class's ?. calls skip them.
        rootView = body?.root
        lyricView = body?.songLyric
        countDownView = body?.lyricCountDown
    }

    override fun load(mvid: String) {
        binding.cameraLayout.visibility = View.VISIBLE
        // A second load before Idle keeps the open camera instead of building another.
        if (controller == null) {
            val hostView = MagicEffectView(binding.root.context)
            controller = CameraController(binding.root.context as BaseActivity, hostView, songInfo).also {
                hostView.setEffectManager(it)
                binding.cameraLayout.addView(hostView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                // The layout binds to the controller as its camera model until Idle clears it.
                binding.cameraModeModel = it
                it.setFilterSetting()
                it.initPreview()
            }
        }
        // The camera mode sings over no MV.
        getMvObservable("").subscribe({
            // Runs on the main thread, as getMvObservable observes there, and only after both
            // downloads succeed.
            binding.viewModel!!.prepareRecord()
        }, {
            binding.viewModel!!.singNowText.value = "下载失败"
        })
        // Called at once, not after the downloads, so the lyric view shows while the files are
        // still being prepared.
        onLoaded()
    }

    override fun onMainStepMoved(curStep: KaraStep) {
        when (curStep) {
            KaraStep.Idle -> {
                binding.cameraLayout.visibility = View.INVISIBLE
                binding.previewLayout.removeAllViews()
                // Leaving the mode closes the camera; selecting it again opens a new one.
                controller?.release()
                controller = null
                recording = false
                binding.cameraModeModel = null
                // This removes the MagicEffectView that hosted the preview; the next load builds a
                // new one.
                binding.cameraLayout.removeAllViews()
            }
            KaraStep.StandingBy -> {
                lyricView?.stop()
                lyricView?.updateProgress(0L)
                // A take given up is not kept; the next one records from the start.
                if (recording) {
                    recording = false
                    controller?.run { launch { stopRecord() } }
                }
            }
            KaraStep.Singing -> {
                // When mIsInitPlay is set, the take begins from the start, so the lyric and the
                // video restart at 0. Otherwise this is a resume, and the lyric jumps to the
                // playPosition the service reported.
                if (binding.viewModel!!.mIsInitPlay) {
                    lyricView?.updateProgress(0L)
                    recording = true
                    // Start and stop run in a coroutine launched on the controller itself as its
                    // scope, while pause and resume are plain calls.
                    controller?.run { launch { startRecord() } }
                } else {
                    lyricView?.updateProgress(playPosition.toLong())
                    controller?.resumeRecord()
                }
                lyricView?.start()
            }
            // The confirm steps pause the video like Paused does, so nothing is recorded while the
            // singer decides.
            KaraStep.Paused, KaraStep.RestartConfirming, KaraStep.FinishConfirming -> {
                lyricView?.stop()
                controller?.pauseRecord()
            }
            KaraStep.Stopped -> {
                recording = false
                controller?.run { launch { stopRecord() } }
                // Stopped is left at once: stepMoveCallBack moves the machine on to Finished while
                // the stop coroutine may still be running.
                stepMoveCallBack.onStepMoved(KaraStep.Finished)
            }
            else -> {}
        }
    }
}
