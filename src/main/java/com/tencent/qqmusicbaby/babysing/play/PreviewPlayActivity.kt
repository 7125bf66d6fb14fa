/*
 * Plays back a recorded karaoke take for review in one of three modes (lyrics only, MV video or
 * camera video), chosen along with the song, MV id and segment settings from the launching intent.
 * onCreate builds the data binding and a PreviewViewModel, then initView wires the chosen mode's
 * sub-layout to it. From then on the view model's isPlaying, mPlayState, playProgress and
 * songDuration LiveData drive the lyric view, the video view and the seek bar. Seeks and volume
 * drags go to the view model first, and the views follow only after its seek completes. Audio
 * focus is requested when playback starts and abandoned when it stops, and focus loss behaves like
 * onPause.
 */
package com.tencent.qqmusicbaby.babysing.play

import android.content.Context
import android.graphics.Typeface
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.afollestad.materialdialogs.MaterialDialog
import com.tencent.blackkey.component.logging.Logger
import com.tencent.component.song.remotesource.entity.SongInfoGson
import com.tencent.karaoke.recordsdk.media.SeekCallback
import com.tencent.qqmusic.framework.MusicApplication
import com.tencent.qqmusicbaby.R
import com.tencent.qqmusicbaby.babysing.ActivityFinishUtils
import com.tencent.qqmusicbaby.babysing.KSongLyricPrepareHandler
import com.tencent.qqmusicbaby.babysing.KaraMode
import com.tencent.qqmusicbaby.babysing.KaraModesManager
import com.tencent.qqmusicbaby.babysing.audios.SaveProgressDialog
import com.tencent.qqmusicbaby.babysing.modes.mvmode.Mp4PreparingHandler
import com.tencent.qqmusicbaby.babysing.utils.setRoundCorner
import com.tencent.qqmusicbaby.base.BaseActivity
import com.tencent.qqmusicbaby.databinding.ActivityPreviewBinding
import com.tencent.qqmusicbaby.databinding.KaraPreviewPlayControlLayoutBinding
import com.tencent.qqmusicbaby.hippy.view.BabySingVideoContainerView
import com.tencent.qqmusicbaby.hippy.view.HippySingleLyricView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PreviewPlayActivity : BaseActivity() {
    companion object {
        private const val TAG = "PreviewPlayActivity"

        const val MODE = "mode"

        const val SONG_INFO = "song_info"

        const val MV_ID = "mv_id"

        const val IS_SEGMENT = "is_segment"

        const val SEGMENT_END = "segment_end"

        /**
         * Splits milliseconds into whole minutes and leftover seconds, zero-padding both below 100
         * minutes: 125000 gives min 2 and sec 5, so "02:05". From 100 minutes on the minutes are
         * printed unpadded: 6000000 gives "100:00".
         */
        fun formatTime(msec: Int): String {
            val min = (msec / 1000 / 60)
            val sec = (msec / 1000 % 60)
            val timeStr: String

            timeStr = if (min < 100) {
                String.format("%02d:%02d", min, sec)
            } else {
                String.format("%d:%02d", min, sec)
            }

            return timeStr
        }
    }

    /**
     * Assigned in onCreate before initView runs; every observer and listener below reads it, so
     * none may run before that assignment.
     */
    private lateinit var binding: ActivityPreviewBinding

    private var songInfo: SongInfoGson? = null

    /**
     * Passed to the view model as PlayParams.enabled, and segmentEnd as its offset, in initView.
     */
    private var isSegment = false

    private var segmentEnd = 0

    private var mAudioManager: AudioManager? = null

    /**
     * The default is replaced from the MODE extra in onCreate and picks which of the three
     * sub-bindings every branch below touches.
     */
    private var mode: KaraMode = KaraMode.Lyric

    private var mvId = ""

    /**
     * Stays true while initView registers observers and calls initPlayback, so playStateObserver
     * cannot rewind the views during setup.
     */
    private var isInit = true

    /**
     * Acts only on transient or permanent focus loss; gains and ducking requests return at once.
     * It then stops the view model, pauses the mode's video or lyric view and checks its play
     * toggle, the same steps as onPause. Any exception is swallowed.
     */
    private val focusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        Logger.i(TAG, "focusChange = $focusChange")
        if (focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT && focusChange != AudioManager.AUDIOFOCUS_LOSS
        ) {
            return@OnAudioFocusChangeListener
        }

        try {
            binding.playModel!!.stop()
            when (mode) {
                KaraMode.MV -> {
                    binding.mvBinding.videoView.pause()
                    binding.mvBinding.controlLayout.playToggle.isChecked = true
                }
                KaraMode.Camera -> {
                    binding.cameraBinding.videoView.pause()
                    binding.cameraBinding.playControl.playToggle.isChecked = true
                }
                else -> {
                    binding.lyricBinding.lyricView.stop()
                    binding.lyricBinding.playControl.playToggle.isChecked = true
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * When the view model reports STATE_START after setup has finished, rewinds the lyric and
     * video views to the start.
     */
    private val playStateObserver = Observer<Int> {
        if (it == PreviewViewModel.PlayState.STATE_START && !isInit) {
            restartPlayback()
        }
    }

    /**
     * Mirrors the view model's isPlaying onto the views. True requests audio focus and starts the
     * lyric view and resumes any video; false abandons focus, stops the lyric view and pauses the
     * video.
     */
    private val isPlayingObserver = Observer<Boolean> {
        if (it) {
            requestFocus(focusListener)
            when (mode) {
                KaraMode.Lyric -> {
                    binding.lyricBinding.lyricView.start()
                }
                KaraMode.MV -> {
                    binding.mvBinding.videoView.resume()
                    binding.mvBinding.lyricView.start()
                }
                KaraMode.Camera -> {
                    binding.cameraBinding.videoView.resume()
                    binding.cameraBinding.lyricView.start()
                }
                else -> {
                }
            }
        } else {
            abandonFocus(focusListener)
            when (mode) {
                KaraMode.Lyric -> {
                    binding.lyricBinding.lyricView.stop()
                }
                KaraMode.MV -> {
                    binding.mvBinding.videoView.pause()
                    binding.mvBinding.lyricView.stop()
                }
                KaraMode.Camera -> {
                    binding.cameraBinding.videoView.pause()
                    binding.cameraBinding.lyricView.stop()
                }
                else -> {
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPageName("karaoke preview")
        mAudioManager = MusicApplication.getInstance()
            .getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        binding = DataBindingUtil.setContentView(this, R.layout.activity_preview)
        // The casts to KaraMode and SongInfoGson fail if the MODE or SONG_INFO extra is absent, so
        // callers must supply both. The remaining extras fall back to "", false and 0.
        mode = intent.extras?.getSerializable(MODE) as KaraMode
        songInfo = intent.extras?.getSerializable(SONG_INFO) as SongInfoGson
        mvId = intent.extras?.getString(MV_ID, "") ?: ""
        isSegment = intent.extras?.getBoolean(IS_SEGMENT, false) ?: false
        segmentEnd = intent.extras?.getInt(SEGMENT_END, 0) ?: 0

        // Must run after the extras are read, because initView uses songInfo, mode and mvId to
        // build the view model.
        initView()

        // 曝光上报
        report()

        // Paired with removeActivity in onDestroy.
        ActivityFinishUtils.addActivity(this)
    }

    /**
     * Order matters here: playModel is set before the sub-layouts are bound to it, observers are
     * registered before initPlayback, and isInit is cleared only at the end.
     */
    private fun initView() {

        // 保持屏幕点亮
        binding.root.keepScreenOn = true

        // 初始化binding变量
        binding.playModel = ViewModelProviders.of(
            this,
            PreviewViewModel.Factory(application, songInfo!!, mode, mvId)
        ).get(PreviewViewModel::class.java)

        // Both typefaces are loaded from bundled assets; the button face is shared by all three
        // sub-layouts.
        binding.textTypeface =
            Typeface.createFromAsset(application.assets, "fonts/FZLanTYK_Zhun.ttf")

        binding.buttonTypeface =
            Typeface.createFromAsset(application.assets, "fonts/FZLanTYK_Zhong.ttf")

        // 歌词页
        binding.lyricBinding.playItem = binding.playModel
        binding.lyricBinding.typeface = binding.buttonTypeface
        binding.lyricBinding.playControl.playItem = binding.playModel
        binding.lyricBinding.playControl.typeface = binding.buttonTypeface

        // MV页
        binding.mvBinding.setSongPlayInfo(binding.playModel)
        binding.mvBinding.typeface = binding.buttonTypeface
        binding.mvBinding.controlLayout.playItem = binding.playModel
        binding.mvBinding.controlLayout.typeface = binding.buttonTypeface

        // 相机页
        binding.cameraBinding.playItem = binding.playModel
        binding.cameraBinding.typeface = binding.buttonTypeface
        binding.cameraBinding.playControl.playItem = binding.playModel
        binding.cameraBinding.playControl.typeface = binding.buttonTypeface

        // 进度条背景
        initPreViewPlayer(
            when (mode) {
                // The when has no else branch, so these three cases cover every KaraMode. It picks
                // the control bar that gets the progress and seek wiring.
                KaraMode.Lyric -> binding.lyricBinding.playControl
                KaraMode.MV -> binding.mvBinding.controlLayout
                KaraMode.Camera -> binding.cameraBinding.playControl
            }
        )
        // 调节音量进度条
        initSeekBars()
        // 初始化预览
        initPreview()
        // 试听播放器数据
        binding.playModel!!.setPreviewData(PlayParams().apply {
            enabled = isSegment
            offset = segmentEnd
            tempo = 0
        })
        // 初始化音效按钮
        binding.playModel!!.isReverbChosen.observe(this, Observer<Boolean> { enabled ->
            binding.backButton.setImageResource(
                if (enabled) R.drawable.adjust_voice_icon_selected
                else R.drawable.adjust_voice_icon_unselected
            )

            // Besides swapping the icon, each change of isReverbChosen also switches the effect on
            // the shared PreviewController instance.
            PreviewController.getInstance().setEffectEnabled(enabled)
        })

        // 状态变更的处理
        binding.playModel!!.mPlayState.observe(this, playStateObserver)

        // 初始化播放器
        binding.playModel!!.initPlayback()

        isInit = false
    }

    private fun report() {
        // Sends an exposure report for two ids through the view model.
        binding.playModel!!.reportExpose(listOf("5000009", "5000006"))
    }

    /**
     * Called only from the seek-complete callback, so the views follow the position the view model
     * has already reached. In the video modes a paused player uses seekToFrame to show that frame,
     * while a playing one uses seek. isPlaying must already hold a value, or the !! throws.
     */
    private fun seekTo(position: Int) {
        when (mode) {
            KaraMode.Lyric -> {
                binding.lyricBinding.lyricView.updateProgress(position.toLong())
            }
            KaraMode.MV -> {
                val mils = position.toLong()
                binding.mvBinding.lyricView.updateProgress(mils)
                val isPlaying = binding.playModel!!.isPlaying.value!!
                if (!isPlaying) {
                    binding.mvBinding.videoView.seekToFrame(mils)
                } else {
                    binding.mvBinding.videoView.seek(mils)
                }
            }
            KaraMode.Camera -> {
                val mils = position.toLong()
                binding.cameraBinding.lyricView.updateProgress(mils)
                val isPlaying = binding.playModel!!.isPlaying.value!!
                if (!isPlaying) {
                    binding.cameraBinding.videoView.seekToFrame(mils)
                } else {
                    binding.cameraBinding.videoView.seek(mils)
                }
            }
        }
    }

    /**
     * 回到起始点
     */
    private fun restartPlayback() {
        when (mode) {
            KaraMode.Lyric -> {
                // 歌词模式跳转到起点
                binding.lyricBinding.lyricView.updateProgress(0)
                binding.lyricBinding.lyricView.start()
            }
            KaraMode.MV -> {
                // mv模式跳转到起点
                binding.mvBinding.lyricView.updateProgress(0)
                binding.mvBinding.lyricView.start()
                binding.mvBinding.videoView.seek(0)
            }
            KaraMode.Camera -> {
                // 相机模式跳转到起点
                binding.cameraBinding.lyricView.updateProgress(0)
                binding.cameraBinding.lyricView.start()
                // Camera mode forces the video to restart before seeking to 0, while MV mode only
                // seeks.
                binding.cameraBinding.videoView.forceRestart()
                binding.cameraBinding.videoView.seek(0)
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * Leaving the page stops playback and puts the toggle in the same state as a focus loss. It
     * does not release the player, so returning needs a user action to play again.
     */
    override fun onPause() {
        super.onPause()
        binding.playModel!!.stop()
        when (mode) {
            KaraMode.MV -> {
                binding.mvBinding.videoView.pause()
                binding.mvBinding.controlLayout.playToggle.isChecked = true
            }
            KaraMode.Camera -> {
                binding.cameraBinding.videoView.pause()
                binding.cameraBinding.playControl.playToggle.isChecked = true
            }
            else -> {
                binding.lyricBinding.lyricView.stop()
                binding.lyricBinding.playControl.playToggle.isChecked = true
            }
        }
    }

    /**
     * Only delegates to the base class.
     */
    override fun onEventMainThread(event: SaveProgressDialog.CompleteEvent) {
        super.onEventMainThread(event)
    }

    /**
     * Wires the chosen mode's control bar: rounded corners, duration and progress observers, and
     * drag-to-seek.
     */
    private fun initPreViewPlayer(previewPlayerBinding: KaraPreviewPlayControlLayoutBinding) {

        // 控制栏圆角
        previewPlayerBinding.root.setRoundCorner(9f)
        // 预览时长回调
        binding.playModel!!.songDuration.observe(this, ProgressObserver(previewPlayerBinding))
        // 播放进度回调，设置seekbar当前值
        binding.playModel!!.playProgress.observe(this, Observer<Int> {
            // The max is refreshed on every progress tick because songDuration may arrive after
            // progress does; until then it is 0.
            previewPlayerBinding.seekBar.max = binding.playModel!!.songDuration.value ?: 0
            previewPlayerBinding.seekBar.progress = it
            previewPlayerBinding.progressText.text = "${formatTime(it)}/${formatTime(
                binding.playModel!!.songDuration.value ?: 0
            )}"
        })

        // 初始化声音进度条
        binding.volumeSeekBar.progress = 50
        // Both volume bars start at 50, which their listeners map to 0.5f.
        binding.musicSeekBar.progress = 50

        // 拖动进度条跳转播放位置
        previewPlayerBinding.seekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Only the final position on release is sent; intermediate onProgressChanged values
            // are ignored.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                binding.playModel!!.seekTo(seekBar!!.progress, object : SeekCallback {
                    override fun onSeekComplete() {
                        // Re-reads the bar's progress when the seek completes rather than
                        // capturing it at release.
                        seekTo(seekBar.progress)
                    }
                })
            }
        })
    }

    /**
     * 初始化音量
     */
    private fun initSeekBars() {
        // 调整背景音音量，范围是0.0f~1.0f，实际拖动范围是0~100
        binding.volumeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Converts 0..100 to 0.0f..1.0f, for example 75 to 0.75f, applied only when the
                // drag ends.
                binding.playModel!!.adjustObbVolume(seekBar!!.progress / 100f)
            }
        })

        // 调整人声音量，范围是0.0f~1.0f，实际拖动范围是0~100
        binding.musicSeekBar.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Same mapping as the backing-track bar, but applied to the voice volume.
                binding.playModel!!.adjustVoiceVolume(seekBar!!.progress / 100f)
            }
        })
    }

    /**
     * Makes only the chosen mode's layout visible, loads its lyrics, attaches video playback for
     * the two video modes and starts observing isPlaying.
     */
    private fun initPreview() {
        when (mode) {
            KaraMode.Lyric -> {
                binding.lyricBinding.run {
                    root.visibility = View.VISIBLE
                    fetchLyricInfo(lyricView, songInfo!!.id)
                    // 设置观察者，开启播放
                    binding.playModel!!.isPlaying.observe(this@PreviewPlayActivity, isPlayingObserver)
                }
            }
            KaraMode.MV -> {
                binding.mvBinding.run {
                    root.visibility = View.VISIBLE
                    videoContainer.visibility = View.VISIBLE
                    // The MV lyric view is reached through binding.mvBinding here, the same object
                    // that lyricView refers to inside this run block.
                    fetchLyricInfo(binding.mvBinding.lyricView, songInfo!!.id)
                    // The MV file path is resolved from mvId, while camera mode below resolves its
                    // video from the song id.
                    playVideo(videoView = videoView, path = Mp4PreparingHandler.getVideoPath(mvId))
                    binding.playModel!!.isPlaying.observe(this@PreviewPlayActivity, isPlayingObserver)
                }
            }
            KaraMode.Camera -> {
                binding.cameraBinding.run {
                    root.visibility = View.VISIBLE
                    fetchLyricInfo(lyricView, songInfo!!.id)
                    playVideo(
                        videoView = videoView,
                        path = KaraModesManager.getCameraVideoPath(songInfo!!.id)
                    )
                    binding.playModel!!.isPlaying.observe(this@PreviewPlayActivity, isPlayingObserver)
                }
            }
        }
    }

    /**
     * Fetches the lyrics on the io scheduler and delivers them to the given view on the main
     * thread. Failures go to LyricErrorHandler. The subscription is not stored, so it is not
     * disposed with the activity.
     */
    private fun fetchLyricInfo(lyricView: HippySingleLyricView, songId: Long) {
        KSongLyricPrepareHandler()
            .fetch(songId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                LyricLoadSubscriber(lyricView),
                LyricErrorHandler
            )
    }

    /**
     * Does not start the video itself; it rounds the corners and hands the path to a
     * VideoContainerListener registered on the view.
     */
    private fun playVideo(
        videoView: BabySingVideoContainerView,
        path: String
    ) {
        videoView.setRoundCorner(19f)
        videoView.addStatusCallback(VideoContainerListener(videoView, this, path))
    }

    /**
     * Back does not leave directly. Only the confirm button reports the click and finishes; cancel
     * just closes the dialog.
     */
    override fun onBackPressed() {
        MaterialDialog(this).show {
            message(text = "宝宝作品还没有保存，确定要重唱吗？")
            positiveButton(text = "确定") {
                // 回退点击上报
                binding.playModel!!.reportClick("1000010")
                finish()
            }
            negativeButton(text = "取消")
        }
    }

    /**
     * 释放音频焦点
     */
    private fun abandonFocus(listener: AudioManager.OnAudioFocusChangeListener): Boolean {
        try {
            if (mAudioManager != null) {
                // 1 equals AudioManager.AUDIOFOCUS_REQUEST_GRANTED. It returns false when there is
                // no audio manager or the call throws.
                return 1 == mAudioManager!!.abandonAudioFocus(listener)
            }
        } catch (e: Exception) {
        }

        return false
    }

    /**
     * 申请音频焦点
     */
    private fun requestFocus(listener: AudioManager.OnAudioFocusChangeListener): Boolean {
        try {
            if (mAudioManager != null) {
                // Requests permanent focus on the music stream for focusListener. It returns true
                // only when the request is granted and false if the manager is missing or throws.
                return 1 == mAudioManager!!.requestAudioFocus(
                    listener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN
                )
            }
        } catch (e: Exception) {
        }

        return false
    }

    /**
     * Detaches the two observers registered without automatic removal handling, then unregisters
     * from ActivityFinishUtils.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.playModel!!.isPlaying.removeObserver(isPlayingObserver)
        binding.playModel!!.mPlayState.removeObserver(playStateObserver)
        ActivityFinishUtils.removeActivity(this)
    }

}
