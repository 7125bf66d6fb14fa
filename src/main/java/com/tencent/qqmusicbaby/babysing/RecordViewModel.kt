/*
 * Runs one karaoke recording screen by binding the record service, reacting to step changes of the
 * shared modes manager, and turning them into service calls and LiveData for the UI. prepareRecord
 * starts the bind, and when it connects the listener builds the recording data and moves the
 * manager to Prepared. Clicks in onViewClick move the manager between steps, and onStepMoved
 * answers each step by starting, pausing, resuming or stopping the sing and by showing confirm
 * dialogs. Service callbacks for progress, score, completion and errors write back into LiveData
 * and can move the step again, so the manager's step and this model's LiveData change together.
 */
package com.tencent.qqmusicbaby.babysing

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.muddzdev.styleabletoastlibrary.StyleableToast
import com.tencent.blackkey.component.logging.Logger
import com.tencent.karaoke.decodesdk.M4AInformation
import com.tencent.karaoke.recordsdk.media.CompletionListener
import com.tencent.karaoke.recordsdk.media.InfoCallback
import com.tencent.karaoke.recordsdk.media.KaraRecordService
import com.tencent.karaoke.recordsdk.media.KaraServiceSingInfo
import com.tencent.karaoke.recordsdk.media.OnProgressListener
import com.tencent.karaoke.recordsdk.media.OnSingErrorListener
import com.tencent.karaoke.recordsdk.media.RecordStartListener
import com.tencent.qqmusic.framework.MusicApplication
import com.tencent.qqmusic.framework.utils.ThreadUtils
import com.tencent.qqmusic.statistics.StatisticsUploadManager
import com.tencent.qqmusicbaby.R
import com.tencent.qqmusicbaby.babysing.modes.mvmode.Mp4PreparingHandler
import com.tencent.qqmusicbaby.babysing.play.PreviewPlayActivity
import com.tencent.qqmusicbaby.base.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * Click handling and step handling both read and move the one step held by modesManager;
 * onStepMoved is the StepMoveCallBack hook where each step's side effects run.
 */
class RecordViewModel(application: Application, val modesManager: KaraModesManager) :
        AndroidViewModel(application), KaraStateMachine.StepMoveCallBack {

    companion object {
        const val TAG = "RecordViewModel"
        /**
         * Passed as the delay to the service's startSing and to tryResumeRecord from the Singing
         * step.
         */
        const val NO_DELAY = 0
        /**
         * The bytes stored in modeVocal and handed to the service through setOriginState.
         */
        const val MODE_NONE: Byte = 0
        const val MODE_ORIGIN: Byte = 1
    }

    /**
     * Plain Int codes used by mRecordingState and IRecordCallback. The code here uses IDLE as the
     * initial value and passes INIT, PREPARED, START, STOP, COMPLETE and ERROR; PAUSE and RESUMING
     * are not set in this class.
     */
    object RecordingState {
        val IDLE = 0
        val INIT = 1
        val PREPARED = 2
        val START = 3
        val PAUSE = 4
        val RESUMING = 5
        val COMPLETE = 6
        val STOP = 7
        val ERROR = 8
    }

    /**
     * Receives a RecordingState code and a time; the calls here pass 0, or -1 together with ERROR.
     */
    interface IRecordCallback {
        fun callback(state: Int, time: Long)
    }

    /**
     * create ignores modelClass and always builds a RecordViewModel with the given manager, so the
     * unchecked cast only holds when this class is requested.
     */
    class Factory(private val application: Application, private val modesManager:KaraModesManager) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return RecordViewModel(application, modesManager) as T
        }
    }

    /**
     * Set to START when the service confirms a sing start, COMPLETE when it reports the end, and
     * ERROR from the sing error listener.
     */
    val mRecordingState = MutableLiveData(RecordingState.IDLE)
    /**
     * Filled from M4AInformation.duration in onPrepared and mirrored into singDuration.
     */
    private var mAudioDuration: Int = 0
    /**
     * Built in startRecord before initSing and cleared only when tryStopRecord actually stops a
     * sing.
     */
    var mSingInfo: KaraServiceSingInfo? = null
    /**
     * Set by the bind listener callbacks and read by tryPauseRecord, which does nothing while it
     * is false.
     */
    @Volatile
    private var mIsBound = false
    private var mService: KaraRecordService? = null
    /**
     * Built on connect; startRecord returns at once while it is still null.
     */
    private var mRecordingData: RecordingData? = null
    /**
     * True once the StandingBy step runs; reset to false when binding fails or the service
     * disconnects.
     */
    val hasBeenStandedBy = MutableLiveData(false)

    // data to control record mode ui
    val isRecordingPause = MutableLiveData(true)
    /**
     * False at StandingBy and true from the first Singing step on.
     */
    val hasStartedRecording = MutableLiveData(false)
    /**
     * True during the CountingDown step, false again when SingingPreprared arrives.
     */
    val isCountingDown = MutableLiveData(false)

    // download
    val downloadOriProgress = MutableLiveData(0)
    /**
     * The three download progress values are fed on the main thread by the handler subscriptions
     * in init.
     */
    val downloadProgress = MutableLiveData(0)
    val downloadMp4Progress = MutableLiveData(0)

    /**
     * Holds the last tone the service accepted; starts at 0 and is re-applied by startSing on
     * every start.
     */
    private val mTuneValue = MutableLiveData(0)
    private val mReverbValue = MutableLiveData(0)
    private val mSingProgress = MutableLiveData(0)
    /**
     * Overwritten with the service's running total on each sentence update.
     */
    private val mTotalScore = MutableLiveData(0)
    /**
     * Compared with mSingProgress at the Finished step to decide whether the preview gets a
     * segment.
     */
    private val singDuration = MutableLiveData(0)

    private val mServiceManager = KaraServiceManager.getInstance()
    /**
     * Each handler exposes a processEvent stream that init subscribes to for progress and failure.
     */
    val oriPreparingHandler = TkmPreparingHandler()
    val tkmPreparingHandler = TkmPreparingHandler()
    val mp4PreparingHandler = Mp4PreparingHandler()

    val font = Typeface.createFromAsset(application.assets, "fonts/FZLanTYK_Zhun.ttf")
    val fontBold = Typeface.createFromAsset(application.assets, "fonts/FZLanTYK_Zhong.ttf")
    /**
     * True after StandingBy or a confirmed restart. The first Singing step after that only clears
     * it, because startSing already began the sing; later Singing steps resume the paused sing
     * instead.
     */
    var mIsInitPlay = true
        private set
    val songInfo = modesManager.songInfo
    /**
     * Starts as a loading label, then changes on connect, on any download failure, and on every
     * progress update.
     */
    val singNowText = MutableLiveData("加载中")
    val prepared = MutableLiveData(false)
    /**
     * The vocal mode the user picked; it is pushed to the service when the Singing step arrives
     * and reset to MODE_NONE when a new take stands by.
     */
    val modeVocal = MutableLiveData(MODE_NONE)

    /**
     * Losing focus, whether transient or permanent, moves the manager to Paused, and any exception
     * from that move is swallowed. Other focus changes are only logged. The listener is registered
     * on Singing and abandoned on Paused and in onCleared.
     */
    private val focusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        Logger.info(TAG, "focusChange = $focusChange")
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS -> {
                try {
                    modesManager.moveState(KaraStep.Paused)
                } catch (e: Exception) {
                }
            }
            else -> {
            }
        }

    }

    /**
     * Typed nullable, so the focus helpers go through safe calls on it.
     */
    private var mAudioManager: AudioManager? =
            MusicApplication.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Given to prepareConnection; its callbacks set mService and mIsBound, which every record
     * helper below checks.
     */
    private val mServiceBindListener = object : KaraServiceManager.Listener {
        override fun onConnected(service: KaraRecordService?) {
            mService = service
            mIsBound = true
            Logger.info(TAG, "bind service success")
            // The recording data is keyed by the song id and uses two download paths for the song;
            // the second comes from the same helper called with true.
            mRecordingData = RecordTestHelper.createRecordingData(songInfo.id.toString(),
                    TkmPreparingHandler.getDownloadFilePath(songInfo.id),
                    TkmPreparingHandler.getDownloadFilePath(songInfo.id, true))
            Logger.info(TAG, "songid is ${mRecordingData?.title}")
            // The Prepared step is entered only after mRecordingData is set, so a later
            // startRecord finds it.
            modesManager.moveState(KaraStep.Prepared)
            prepared.value = true
            // The song is loaded: the label asks to sing.
            singNowText.value = getApplication<Application>().getString(R.string.kara_sing)
        }

        // On bind failure or disconnect the stand-by flag is cleared; mService keeps its last
        // value.
        override fun onBindFailed() {
            hasBeenStandedBy.value = false
            mIsBound = false
            Logger.info(TAG, "bind record service error")
        }

        override fun onDisconnected(name: ComponentName) {
            hasBeenStandedBy.value = false
            mIsBound = false
            Logger.info(TAG, "bind record service disconnect")
        }
    }

    /**
     * Each handler's progress goes to its own LiveData on the main thread, and an error from any
     * of the three replaces the sing label with the same failure text.
     */
    init {
        with(oriPreparingHandler.processEvent) {
            subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        downloadOriProgress.value = it
                    }, {
                        singNowText.value = "下载失败"
                    })
        }
        with(tkmPreparingHandler.processEvent) {
            subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        downloadProgress.value = it
                    }, {
                        singNowText.value = "下载失败"
                    })
        }
        with(mp4PreparingHandler.processEvent) {
            subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        downloadMp4Progress.value = it
                    }, {
                        singNowText.value = "下载失败"
                    })
        }
        // The screen's exposure events are sent once, when the model is created.
        reportExposeWhenInit()
    }

    /**
     * Dispatches by view id; each branch checks the manager's current step first and ignores
     * clicks the step does not allow.
     */
    fun onViewClick(v: View) {
        when (v.id) {
            R.id.back_button -> {
                when ((modesManager.state)) {
                    // Before any sing has started, back closes the top activity with no dialog.
                    KaraStep.Idle, KaraStep.Prepared, KaraStep.StandingBy -> {
                        BaseActivity.getTopActivity().finish()
                        return
                    }
                    else -> {}
                }

                // Pausing first stops the sing while the dialog is open; choosing cancel leaves
                // the manager in Paused.
                if (modesManager.state == KaraStep.Singing) {
                    modesManager.moveState(KaraStep.Paused)
                }

                MaterialDialog(BaseActivity.getTopActivity())
                        .message(text = "宝宝作品还没唱完，确定要退出吗？")
                        .positiveButton(text = "确定") {
                            BaseActivity.getTopActivity().finish()
                        }
                        .negativeButton(text = "取消").show()
            }
            R.id.camera_mode -> {
                modesManager.changeMode(KaraMode.Camera)
                reportClick("1000004")
            }
            R.id.lyric_mode -> {
                modesManager.changeMode(KaraMode.Lyric)
                reportClick("1000012")
            }
            R.id.mv_mode -> {
                // MV mode needs an mv id; without one only a toast shows and the mode stays as it
                // is.
                if (modesManager.mvid.isEmpty()) {
                    StyleableToast
                            .makeText(getApplication<Application>(), "啊哦～没有找到对应的动画MV～", R.style.Toast)
                            .show()
                } else {
                    modesManager.changeMode(KaraMode.MV)
                    reportClick("1000005")
                }
            }
            R.id.origin_sing -> {
                // Ignored while counting down. The vocal mode is flipped every time, but it is
                // sent to the service only in steps where a sing exists; in other steps the stored
                // value is applied later by the Singing step.
                if (modesManager.state != KaraStep.CountingDown) {
                    if (modeVocal.value == MODE_NONE) {
                        modeVocal.value = MODE_ORIGIN
                        when (modesManager.state) {
                            KaraStep.Singing, KaraStep.Paused,
                            KaraStep.FinishConfirming, KaraStep.RestartConfirming -> setOriginState(MODE_ORIGIN)
                            else -> return
                        }
                    } else {
                        modeVocal.value = MODE_NONE
                        when (modesManager.state) {
                            KaraStep.Singing, KaraStep.Paused,
                            KaraStep.FinishConfirming, KaraStep.RestartConfirming -> setOriginState(MODE_NONE)
                            else -> return
                        }
                    }
                }
            }
            // Restart and finish are offered only while Singing or Paused; each goes through a
            // confirm step handled in onStepMoved.
            R.id.record_again -> {
                when (modesManager.state) {
                    KaraStep.Singing, KaraStep.Paused -> {
                        modesManager.moveState(KaraStep.RestartConfirming)
                    }
                    else -> return
                }
            }
            R.id.record_finish -> {
                when (modesManager.state) {
                    KaraStep.Singing, KaraStep.Paused -> {
                        modesManager.moveState(KaraStep.FinishConfirming)
                    }
                    else -> return
                }
            }
            // From StandingBy this starts the countdown; in any other step the manager toggles
            // singing and pausing.
            R.id.sing_button -> {
                if (modesManager.state == KaraStep.StandingBy) {
                    modesManager.moveState(KaraStep.CountingDown)
                } else {
                    modesManager.toggleSingingState()
                }
            }
            // From Prepared or Finished a new take begins with the original vocal off, and two
            // exposure ids are reported.
            R.id.sing_now_area -> {
                when (modesManager.state) {
                    KaraStep.Prepared, KaraStep.Finished -> {
                        modeVocal.value = MODE_NONE
                        modesManager.moveState(KaraStep.StandingBy)
                        reportExpose(listOf("5000005", "5000009"))
                        return
                    }
                    else -> return
                }
            }
        }
    }

    /**
     * Returns false when there is no service or the call throws; the callers here ignore the
     * result.
     */
    private fun setOriginState(value: Byte): Boolean {
        return try {
            mService?.setOriginState(value) ?: false
        } catch (e: Exception) {
            Logger.error(TAG, "set origin state error")
            false
        }
    }

    /**
     * Typical first take: CountingDown, then SingingPreprared calls startRecord; onPrepared calls
     * startSing, the service's start confirmation reaches recordCallback as START, and that moves
     * the manager to Singing.
     */
    override fun onStepMoved(curStep: KaraStep) {
        when (curStep) {
            KaraStep.StandingBy -> {
                mIsInitPlay = true
                hasBeenStandedBy.value = true
                hasStartedRecording.value = false
                isRecordingPause.value = true
            }
            KaraStep.SingingPreprared -> {
                isCountingDown.value = false
                startRecord(recordCallback)
            }
            KaraStep.CountingDown -> {
                isCountingDown.value = true
            }
            // Every entry requests focus and re-sends the vocal mode. With mIsInitPlay true (first
            // start) the flag is just cleared; coming back from Paused it is false, so the paused
            // sing is resumed with no delay.
            KaraStep.Singing -> {
                requestFocus(focusListener)
                setOriginState(modeVocal.value!!)
                if (mIsInitPlay) {
                    mIsInitPlay = false
                } else {
                    tryResumeRecord(NO_DELAY)
                }
                isRecordingPause.value = false
                hasStartedRecording.value = true
            }
            // Focus is released before the pause, so a focus loss while paused does not move the
            // step again.
            KaraStep.Paused -> {
                abandonFocus(focusListener)
                tryPauseRecord(null)
                isRecordingPause.value = true
            }
            KaraStep.FinishWaiting -> {
                tryStopRecord(null)
            }
            // The sing is stopped and the manager moves to StandingBy, which resets this screen's
            // flags, before the preview activity is opened with the mode, song info and mv id.
            KaraStep.Finished -> {
                tryStopRecord(null)
                modesManager.moveState(KaraStep.StandingBy)
                BaseActivity.getTopActivity().startActivity(Intent(BaseActivity.getTopActivity(), PreviewPlayActivity::class.java).apply {
                    val bundle = Bundle()
                    bundle.putSerializable("mode", modesManager.mode)
                    bundle.putSerializable("song_info", songInfo)
                    bundle.putString("mv_id", modesManager.mvid)
                    // A take ending more than 5000 short of the duration is a segment. Example:
                    // duration 180000 and progress 90000 gives 90000 < 175000, so is_segment is
                    // true and segment_end is 90000; progress 176000 passes the full take.
                    if (mSingProgress.value!! < singDuration.value!! - 5000) {
                        bundle.putBoolean("is_segment", true)
                        bundle.putInt("segment_end", mSingProgress.value!!)
                    }
                    putExtras(bundle)
                })
            }
            // The sing is paused while the dialog shows. Confirm stands by for a new take, cancel
            // goes back to Paused, and onDismiss, which also runs after a button, moves to Paused
            // only if neither button already set a step it accepts.
            KaraStep.RestartConfirming -> {
                tryPauseRecord(null)
                isRecordingPause.value = true
                MaterialDialog(BaseActivity.getTopActivity())
                        .message(text = "宝宝唱的不错，确定要重唱么")
                        .positiveButton(text = "确定") {
                            mIsInitPlay = true
                            modesManager.moveState(KaraStep.StandingBy)
                            reportClick("1000010")
                        }
                        .negativeButton(text = "取消") {
                            modesManager.moveState(KaraStep.Paused)
                        }
                        .onDismiss {
                            if (modesManager.state != KaraStep.Paused
                                    && modesManager.state != KaraStep.CountingDown
                                    && modesManager.state != KaraStep.StandingBy) {
                                modesManager.moveState(KaraStep.Paused)
                            }
                        }.show()
            }
            // Same pattern as restart: confirm moves to Stopped, cancel to Paused, and a dismiss
            // without either button falls back to Paused.
            KaraStep.FinishConfirming -> {
                tryPauseRecord(null)
                isRecordingPause.value = true
                MaterialDialog(BaseActivity.getTopActivity()).message(text = "宝宝还没唱完，确定要完成吗？")
                        .positiveButton(text = "确定") {
                            modesManager.moveState(KaraStep.Stopped)
                            reportClick("1000006")
                        }
                        .negativeButton(text = "取消") {
                            modesManager.moveState(KaraStep.Paused)
                        }
                        .onDismiss {
                            if (modesManager.state != KaraStep.Paused
                                    && modesManager.state != KaraStep.Stopped) {
                                modesManager.moveState(KaraStep.Paused)
                            }
                        }.show()
            }
            else -> {
            }
        }
    }

    /**
     * Releases focus and stops any running sing when the model goes away.
     */
    override fun onCleared() {
        super.onCleared()
        abandonFocus(focusListener)
        tryStopRecord(null)
    }

    private fun abandonFocus(listener: AudioManager.OnAudioFocusChangeListener?): Boolean {
        try {
            // True only when the AudioManager result is AUDIOFOCUS_REQUEST_GRANTED. A null
            // manager or an exception gives false.
            return mAudioManager?.abandonAudioFocus(listener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Asks for permanent music focus; true only when it is granted, false with no manager or on an
     * exception.
     */
    private fun requestFocus(listener: AudioManager.OnAudioFocusChangeListener?): Boolean {
        try {
            return mAudioManager?.requestAudioFocus(
                    listener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Must run before any take: until the bind connects, mService and mRecordingData stay null and
     * startRecord does nothing.
     */
    fun prepareRecord() {
        Logger.info(TAG, "prepareRecord")
        mServiceManager.prepareConnection(mServiceBindListener)
    }

    /**
     * Stops any running sing, builds sing info from the first one or two labels, and calls
     * initSing; sing only starts later in onPrepared. Returns without init when labels are null,
     * and only IllegalStateException is caught here.
     */
    private fun startRecord(callback: IRecordCallback?) {
        if (mService == null || mRecordingData == null) return
        val infoCallback = object : InfoCallback {
            // Runs its work on the main thread because it writes LiveData and starts the sing.
            override fun onPrepared(information: M4AInformation?) {
                ThreadUtils.runOnMain {
                    if (information == null) {
                        Logger.warn(TAG, "startRecord -> initSing -> info is null")
                        // A null info reports ERROR with time -1 and does not start the sing.
                        callback!!.callback(RecordingState.ERROR, -1L)
                        return@runOnMain
                    }

                    Logger.info(TAG, "startRecord -> initSing -> $information")
                    mAudioDuration = information.duration
                    Logger.info(TAG, "startRecord -> initSing -> onPrepared -> update mAudioDuration : $mAudioDuration")
                    singDuration.value = mAudioDuration
                    val validSentenceNum = mService!!.validSentenceNum
                    Logger.info(TAG, "startRecord -> initSing -> onPrepared -> validSentenceNum:$validSentenceNum")
                    Logger.info(TAG, "startRecord -> initSing -> onPrepared -> update ui")
                    callback?.callback(RecordingState.PREPARED, 0)
                    startSing(callback)
                }
            }
        }
        // Ending a previous sing first lets initSing start from an idle service.
        tryStopRecord(callback)
        try {
            val data = mRecordingData!!
            val audioData = data.audioData
            Logger.info(TAG, "startRecord -> begin initSing")
            val labels = data.labels
            if (labels == null) {
                return
            }
            val offsets = data.offsets
            val firstLabel = labels[0]
            // With only one label the second slot is null.
            val secondLabel = if (labels.size < 2) null else labels[1]
            mSingInfo = KaraServiceManager.getInstance().createSingInfo(10, firstLabel, secondLabel)
            val recordParams = KaraServiceManager.getInstance().buildRecordParams(audioData, offsets)
            mService!!.initSing(mSingInfo!!, recordParams, infoCallback, mSingServiceErrorListener)
            callback?.callback(RecordingState.INIT, 0)
        } catch (e: IllegalStateException) {
            Logger.exception(TAG, "startRecord", e)
        }
    }

    private fun tryStopRecord(callback: IRecordCallback?) {
        Logger.info(TAG, "tryStopRecord begin.")
        if (mService != null) {
            try {
                // A stop only happens in sing mode when singState is not idle. mSingInfo is
                // cleared only in that case. Exceptions are logged, never rethrown.
                if (mService!!.recordState == KaraRecordService.MODE_SING
                        && mService!!.singState != KaraRecordService.STATE_IDLE) {
                    Logger.info(TAG, "tryStopRecord -> execute stopSing.")
                    mService!!.stopSing()
                    mSingInfo = null
                    callback?.callback(RecordingState.STOP, 0)
                }
            } catch (e: IllegalStateException) {
                Logger.exception(TAG, "tryStopRecord -> execute stopSing -> IllegalStateException : ", e)
            } catch (e: Exception) {
                Logger.exception(TAG, "tryStopRecord -> execute stopSing -> Exception : ", e)
            }

        } else {
            Logger.info(TAG, "tryStopRecord -> mService is null.")
        }
        Logger.info(TAG, "tryStopRecord end.")
    }

    /**
     * The completion listener marks START, notifies the callback so the manager moves to Singing,
     * and re-applies the stored tone to the service.
     */
    fun startSing(callback: IRecordCallback?) {
        mService!!.startSing(mSingProgressListener, mSingServiceSingListener, CompletionListener {
            mRecordingState.value = RecordingState.START
            callback?.callback(RecordingState.START, 0)
            setTriggerTone(mTuneValue.value!!)
            Logger.info("startSingTest", "start sing callback")
        }, NO_DELAY)
        Logger.info("startSingTest", "start sing ")
    }

    fun tryResumeRecord(delay: Int) {
        // Resumes only when a service exists in sing mode and singState is paused. Any other
        // combination is a logged no-op.
        if (mService == null || mService!!.recordState != KaraRecordService.MODE_SING
                || (mService!!.singState != KaraRecordService.STATE_PAUSED)) {
            Logger.info(TAG, "tryResumeRecord -> " + "nothing todo; cause by mService error : " + mService)
            Logger.info(TAG, "tryResumeRecord end.")
            return
        }
        Logger.info(TAG, "tryResumeRecord -> execute resumeSing.")
        // The completion listener is empty, so a resume changes no state here; the Singing step
        // has already updated the UI flags.
        mService?.resumeSing(object : CompletionListener {
            override fun onSingStart() {

            }
        }, delay)
        Logger.info(TAG, "tryResumeRecord end.")
    }

    /**
     * Only a sing that has started is paused; unbound, idle or already paused services are left
     * alone, and exceptions are logged.
     */
    fun tryPauseRecord(callback: IRecordCallback?) {
        Logger.info(TAG, "tryPauseRecord begin.")
        if (!mIsBound) {
            Logger.error(TAG, "tryPauseRecord -> not bound service")
            return
        }
        try {
            if (mService != null
                    && mService!!.recordState == KaraRecordService.MODE_SING
                    && mService!!.singState == KaraRecordService.STATE_STARTED) {
                Logger.info(TAG, "tryPauseRecord -> execute pauseSing.")
                mService!!.pauseSing()
            }
        } catch (e: IllegalStateException) {
            Logger.exception(TAG, "tryPauseRecord -> execute pauseSing -> IllegalStateException : ", e)
        } catch (e: Exception) {
            Logger.exception(TAG, "tryPauseRecord -> execute pauseSing -> Exception : ", e)
        }
        Logger.info(TAG, "tryPauseRecord end.")
    }

    /**
     * Only onSentenceUpdate is used, to log and store the total score; the other callbacks are
     * ignored.
     */
    private val mSingServiceSingListener = object : RecordStartListener {
        override fun onSentenceStart(index: Int) {
        }

        override fun onScore(index: Int, allScore: IntArray) {
        }

        override fun onSentenceUpdate(grove: Int, score: Int, totalScore: Int, allScore: IntArray, check: ByteArray) {
            val s = String.format("onSentenceUpdate -> [grove:%d, score:%d, totalScore:%d]",
                    grove, score, totalScore)
            Logger.info(TAG, s)

            mTotalScore.value = totalScore
        }

        override fun onSentenceEnd(index: Int, ok: Boolean, time: Long) {
        }

        override fun onStatus(first: Boolean, second: Boolean, third: Boolean) {
        }

        override fun onFeatures(features: FloatArray) {
        }

        override fun onPitch(pitchs: Array<out FloatArray>, singTime: Float) {
        }
    }

    /**
     * Each update moves all three modes' play positions to the same progress, so whichever mode is
     * shown stays in step with the sing.
     */
    private val mSingProgressListener = object : OnProgressListener {
        override fun onProgressUpdate(progress: Int, duration: Int) {
            mSingProgress.value = progress
            modesManager.lyricMode.playPosition = progress
            modesManager.cameraMode.playPosition = progress
            modesManager.mvMode.playPosition = progress
            // The label shows how far the song is sung, in the form the preview shows it.
            singNowText.value = "${PreviewPlayActivity.formatTime(progress)}/${PreviewPlayActivity.formatTime(duration)}"
        }

        // The end of the song goes through the same Stopped step as a confirmed finish.
        override fun onComplete() {
            Logger.info(TAG, "onComplete begin.")
            mRecordingState.value = RecordingState.COMPLETE
            modesManager.moveState(KaraStep.Stopped)
        }
    }

    /**
     * An error only marks mRecordingState; the step is not moved here.
     */
    private val mSingServiceErrorListener = object : OnSingErrorListener {
        override fun onError(what: Int) {
            Logger.info(TAG, "onError -> what;$what")
            mRecordingState.value = RecordingState.ERROR
        }
    }

    /**
     * Only START is acted on, moving the manager to Singing; INIT, PREPARED, STOP and ERROR are
     * ignored.
     */
    val recordCallback = object : IRecordCallback {
        override fun callback(state: Int, time: Long) {
            when (state) {
                RecordingState.START -> {
                    modesManager.moveState(KaraStep.Singing)
                }
            }
        }
    }

    /**
     * Sends one click event with a seconds timestamp and fixed key, type and page fields.
     */
    private fun reportClick(clickid: String) {
        val jo = JSONObject()
        jo.put("contentid", modesManager.songInfo.id.toString())
        jo.put("clickid", clickid)
        jo.put("_opertime", (System.currentTimeMillis() / 1000))
        jo.put("_key", "ksong")
        jo.put("contenttype", "song")
        jo.put("page", "sing_record")
        StatisticsUploadManager.uploadStatistics("", jo.toString())
    }

    /**
     * Sends one event per id, all sharing one timestamp; an empty list sends nothing.
     */
    private fun reportExpose(exposeIds: List<String>) {
        if (exposeIds.isNotEmpty()) {
            val timestamp = System.currentTimeMillis() / 1000
            exposeIds.forEach {
                val jo = JSONObject()
                jo.put("contentid", modesManager.songInfo.id.toString())
                jo.put("clickid", it)
                jo.put("_opertime", timestamp)
                jo.put("_key", "ksong")
                jo.put("contenttype", "song")
                jo.put("page", "sing_record")
                StatisticsUploadManager.uploadStatistics("", jo.toString())
            }
        }
    }

    /**
     * The mv exposure id is added only when the song has an mv id.
     */
    private fun reportExposeWhenInit() {
        val pairs = mutableListOf<String>()
        pairs.addAll(listOf("5000003", "5000012"))
        if (modesManager.mvid.isNotEmpty()) {
            pairs.add("5000004")
        }
        reportExpose(pairs)
    }

    // Only tones within one octave up or down are applied
    private fun setTriggerTone(targetTone: Int) {
        // Example: 13 or -13 returns at once; 5 is sent to the service and stored only if the
        // service reports a change.
        if (targetTone < -12 || targetTone > 12) return
        mService?.let {
            var changed = false
            try {
                changed = it.setTriggerTone(targetTone)
            } catch (e: Exception) {
                Logger.exception(TAG, "triggerTone -> exception : ", e)
            }
            // Storing only on success keeps mTuneValue equal to the tone the service accepted,
            // which startSing re-applies.
            if (changed) {
                mTuneValue.value = targetTone
            }
        }
    }
}
