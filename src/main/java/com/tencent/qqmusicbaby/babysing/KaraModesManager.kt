/*
 * Switches a karaoke screen between lyric, MV and camera modes, each of which owns its own step
 * state machine. Setting currentMode is the one switch: its observer attaches the binding's view
 * model as a step callback to that mode's machine and tells the mode it was selected. Step moves,
 * singing toggles and app background or foreground events then go to the current mode's machine
 * only.
 */
package com.tencent.qqmusicbaby.babysing

import androidx.lifecycle.MutableLiveData
import com.tencent.blackkey.common.utils.StringHashUtil
import com.tencent.component.song.remotesource.entity.SongInfoGson
import com.tencent.qqmusic.framework.MusicApplication
import com.tencent.qqmusicbaby.babysing.modes.cameramode.CameraKaraModeClass
import com.tencent.qqmusicbaby.babysing.modes.lyricmode.PureLyricKaraModeClass
import com.tencent.qqmusicbaby.babysing.modes.mvmode.MvKaraModeClass
import com.tencent.qqmusicbaby.databinding.BabySingBinding
import java.io.File

class KaraModesManager(val binding: BabySingBinding, val songInfo: SongInfoGson, val mvid: String) {

    private var enterBgWhenSinging = false

    companion object {
        /**
         * Builds <external files dir>/babysing/cameramode/rawvideo/<hash of id>.mp4; the !! throws
         * if getExternalFilesDir returns null, as it does when shared storage is unavailable.
         */
        fun getCameraVideoPath(id: Long) =
            MusicApplication.instance.getExternalFilesDir(null)!!.absolutePath + File.separator +
                    "babysing" + File.separator + "cameramode" + File.separator + "rawvideo" + File.separator +
                    StringHashUtil.hash(id.toString()) + ".mp4"
    }

    val currentMode = MutableLiveData<KaraMode>()
    val lyricMode = PureLyricKaraModeClass(binding, songInfo)
    val mvMode = MvKaraModeClass(binding, songInfo, mvid)
    val cameraMode = CameraKaraModeClass(binding, songInfo)

    init {
        // Hook the record view model into the state machine of the mode that was just selected
        currentMode.observeForever {
            // Runs only once a value is set, and by then idInstanceMap is initialised, even though
            // it is declared below this block.
            idInstanceMap[it]?.apply {
                stateMachine.addCallbacks(binding.viewModel!!)
                onModeSelected(mvid)
            }
        }
    }

    private val idInstanceMap = hashMapOf(
        KaraMode.Lyric to lyricMode,
        KaraMode.MV to mvMode,
        KaraMode.Camera to cameraMode
    )

    fun initWithMode(mode: KaraMode) {
        currentMode.value = mode
    }

    fun changeMode(mode: KaraMode) {
        if (currentMode.value == mode) {
            return
        }
        // Does nothing while no mode has been set, because the map has no null key, so call
        // initWithMode first; a locked current mode also blocks the switch.
        idInstanceMap[currentMode.value]?.apply {
            if (isLocked) {
                return@changeMode
            }
            stateMachine.run {
                // Reset before detaching so the view model still hears the old mode fall back to
                // Idle. Setting the new value then makes the observer attach it to the new mode.
                reset()
                removeCallbacks(binding.viewModel!!)
            }
            currentMode.value = mode
        }
    }

    /**
     * Returns null when no mode is set; otherwise the machine may reject the step and only log it.
     */
    fun moveState(state: KaraStep) =
        idInstanceMap[currentMode.value]?.stateMachine?.run {
            move(state)
        }

    val mode: KaraMode?
        get() = currentMode.value

    val state: KaraStep?
        get() = idInstanceMap[currentMode.value]?.stateMachine?.getCurrentStep()

    /**
     * Only Singing and Paused swap with each other; any other step leaves the machine untouched.
     */
    fun toggleSingingState() {
        idInstanceMap[currentMode.value]?.stateMachine?.apply {
            when (getCurrentStep()) {
                KaraStep.Singing -> moveState(KaraStep.Paused)
                KaraStep.Paused -> moveState(KaraStep.Singing)
                else -> return
            }
        }
    }

    /**
     * Singing is paused and a running countdown drops back to StandingBy; other steps stay as they
     * are.
     */
    fun onApplicationEnterBackground() {
        idInstanceMap[currentMode.value]?.stateMachine?.apply {
            when (getCurrentStep()) {
                KaraStep.Singing -> moveState(KaraStep.Paused)
                KaraStep.CountingDown -> moveState(KaraStep.StandingBy)
                else -> return
            }
        }
    }

    fun onApplicationEnterForeground() {
        idInstanceMap[currentMode.value]?.stateMachine?.apply {
            when (getCurrentStep()) {
                KaraStep.Paused -> {
                    // Refreshes the lyric view of all three modes, not only the current one, each
                    // to its own play position.
                    lyricMode.lyricView?.updateProgress(lyricMode.playPosition.toLong())
                    mvMode.lyricView?.updateProgress(mvMode.playPosition.toLong())
                    cameraMode.lyricView?.updateProgress(cameraMode.playPosition.toLong())
                }
                else -> {
                }
            }
        }
    }

}
