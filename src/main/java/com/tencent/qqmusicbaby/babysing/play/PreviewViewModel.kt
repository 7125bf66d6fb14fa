/*
 * Drives the preview of a recorded karaoke take through the shared PreviewController and exposes
 * play state, progress, duration and toggle flags as LiveData for the screen. initPlayback must be
 * called first: it registers this model for completion and progress events, then prepares, and
 * onPrepared starts playback. Each completion replays the take, so the preview loops until paused.
 * Publishing pauses playback and hands mixing to the controller. publishCallback then stores the
 * product's fields under "work_edit" and opens HippyActivity, and onCleared detaches the listeners
 * and stops the controller.
 */
package com.tencent.qqmusicbaby.babysing.play

import android.app.Application
import android.content.Intent
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.tencent.blackkey.component.logging.Logger
import com.tencent.component.song.remotesource.entity.SongInfoGson
import com.tencent.karaoke.decodesdk.M4AInformation
import com.tencent.karaoke.recordsdk.media.SeekCallback
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.qqmusic.statistics.StatisticsUploadManager
import com.tencent.qqmusicbaby.R
import com.tencent.qqmusicbaby.babysing.ActivityFinishUtils
import com.tencent.qqmusicbaby.babysing.KaraMode
import com.tencent.qqmusicbaby.babysing.KaraProductManager
import com.tencent.qqmusicbaby.babysing.storage.LocalProduct
import com.tencent.qqmusicbaby.babysing.upload.PhotoUrlBuilder
import com.tencent.qqmusicbaby.base.BaseActivity
import com.tencent.qqmusicbaby.ui.HippyActivity
import com.tencent.qqmusicbaby.ui.PageDataStore
import org.json.JSONObject

class PreviewViewModel(application: Application, val songInfo: SongInfoGson,val mode:KaraMode,val mvId:String)
    : AndroidViewModel(application),PreviewController.PlayCompleteListener,PreviewController.ProgressListener {
    /**
     * A shared instance, so its play parameters outlive this model; its listeners are removed in
     * onCleared.
     */
    private val mPreviewController = PreviewController.getInstance()

    /**
     * Holds PlayState codes, changed only through setPlayState. Because postValue coalesces, posts
     * made close together can hide the earlier ones: initPlayback posts INIT, then onPrepared
     * posts PREPARED and START, and an observer may see only START.
     */
    var mPlayState: MutableLiveData<Int> = MutableLiveData<Int>().apply { value = PlayState.STATE_IDLE }
    val playProgress : MutableLiveData<Int> = MutableLiveData(0)
    val songDuration : MutableLiveData<Int> = MutableLiveData(0)
    val isPlaying : MutableLiveData<Boolean> = MutableLiveData(false)
    val isReverbChosen : MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Blocks repeated publish taps while a mix is running. Either onSaved or onCancel clears it,
     * so a new attempt is possible after a cancel.
     */
    var isProducing = false

    /**
     * Receives the result of mixAudio and turns the saved product into the input for the edit
     * page.
     */
    protected val publishCallback = object : KaraProductManager.ProductSavedCallback {
        override fun onSaved(savePath: String, coverPath: String, product: LocalProduct) {
            val intent = Intent(BaseActivity.currentActivity, HippyActivity::class.java)
            val editBundle = HippyMap()
            val picUrl = PhotoUrlBuilder.buildPicUrl(product.albumMid, PhotoUrlBuilder.SIZE_SMALL)
            editBundle.pushLong(PRODUCT_ID, product.id)
            editBundle.pushString(TITLE, product.songName)
            editBundle.pushString(COVER_IMG, product.coverPath)
            editBundle.pushInt(PRODUCT_MODE, product.karaMode.value)
            // Integer division truncates, so a duration of 65432 is sent as 65.
            editBundle.pushLong(DURATION, product.duration / 1000)
            editBundle.pushString(PRODUCT_FILE_PATH, product.filePath)
            editBundle.pushString(ALBUM_IMG, picUrl)
            // The same "work_edit" string is sent below as the pageName extra, which pairs the
            // stored bundle with the page opened by the intent.
            PageDataStore.save("work_edit",editBundle)
            intent.putExtra("pageName", "work_edit")
            isProducing = false
            // A failure here is only logged, so the edit page still opens on
            // BaseActivity.currentActivity.
            try {
                ActivityFinishUtils.finishAllActivity()
            } catch (e: Exception) {
                Logger.e(TAG,"finish all activity error $e")
            }
            BaseActivity.currentActivity.startActivity(intent)
        }

        override fun onCancel() {

            isProducing = false
        }
    }


    /**
     * Integer codes posted to mPlayState. In this class IDLE is the initial value, and only INIT,
     * PREPARED, START and ERROR are posted.
     */
    object PlayState{
        val STATE_IDLE = 0
        val STATE_INIT = 1
        val STATE_PREPARED = 2 // 准备完成
        val STATE_START = 3 // 开始播放
        val STATE_PAUSE = 4
        val STATE_COMPLETE = 5
        val STATE_STOP = 6
        val STATE_ERROR = 7
    }

    /**
     * The listeners are added before prepareAndPlay, so the controller can report progress and
     * completion from the first play onward.
     */
    fun initPlayback (){
        mPreviewController.addCompleteListener(this@PreviewViewModel)
        mPreviewController.addProgressListener(this@PreviewViewModel)
        setPlayState(PlayState.STATE_INIT)
        mPreviewController.prepareAndPlay(this::onPrepared, this::onError)
    }

    /**
     * Publishes the duration from the decoded M4A info, marks the take as playing, and then turns
     * on progress reporting.
     */
    private fun onPrepared(info: M4AInformation){
        setPlayState(PlayState.STATE_PREPARED)
        songDuration.postValue(info.duration)
        isPlaying.postValue(true)
        startPlayback()

    }
    /**
     * The error code is not used; only the state changes, and isPlaying keeps its last value.
     */
    private fun onError(what :Int){
        setPlayState(PlayState.STATE_ERROR)
    }

    private fun startPlayback(){
        Logger.i(TAG,"startPlayback begin.")
        mPreviewController.registerProgressListener()
        setPlayState(PlayState.STATE_START)
    }

    fun seekTo(position:Int,seekCompleteListener : SeekCallback){
        mPreviewController.seekTo(position,seekCompleteListener)
    }

    /**
     * Restarts the take when it ends. Once playback resumes, progress reporting is registered
     * again and the state returns to START, while isPlaying stays unchanged.
     */
    override fun onPlayComplete() {

        mPreviewController.playWithListener {it->
            mPreviewController.registerProgressListener()
            setPlayState(PlayState.STATE_START)
        }
    }

    /**
     * Only pauses the playback; the controller is stopped in onCleared.
     */
    fun stop(){
        isPlaying.postValue(false)
        mPreviewController.pause()
    }

    override fun onCleared() {
        super.onCleared()
        mPreviewController.removeCompleteListener(this)
        mPreviewController.removeProgressListener(this)
        // The record service is left free for the next take.
        mPreviewController.stop()
    }


    override fun onProgress(now: Int, duration: Int) {
         playProgress.postValue(now)
    }
    @Synchronized
    fun setPlayState( state :Int) {
        // postValue accepts calls from any thread and delivers the value to observers later on the
        // main thread.
        mPlayState.postValue(state)
    }

    fun adjustObbVolume(progress : Float){
        mPreviewController.setMusicVolume(progress)
    }

    fun adjustVoiceVolume(progress: Float){
        mPreviewController.setVoiceVolume(progress)
    }

    fun setPreviewData(data: PlayParams){
        mPreviewController.setPlayParams(data)
    }

    /**
     * The play toggle reads the current isPlaying value, pauses or resumes to match, and then
     * posts the opposite value.
     */
    fun onViewClick(v : View){
        when(v.id){
            R.id.preview_play_toggle_button -> {
                if (isPlaying.value!!) {
                    mPreviewController.pause()
                } else {
                    mPreviewController.resume()
                }
                isPlaying.postValue(!isPlaying.value!!)
            }
            R.id.back_button -> {
                // On confirm, reports click 1000010 and finishes the current activity; cancel only
                // closes the dialog.
                MaterialDialog(BaseActivity.currentActivity)
                    .message(text = "宝宝作品还没有保存，确定要重唱吗？")
                    .positiveButton(text = "确定",click = {
                        reportClick("1000010")
                        BaseActivity.currentActivity.finish()
                    })
                    .negativeButton(text = "取消")
                    .show()


            }
            R.id.publish_now -> {
                // Return exits onViewClick early, so a tap during an ongoing mix does nothing.
                if(isProducing) return
                isProducing = true
                mPreviewController.pause()
                isPlaying.postValue(false)
                reportClick("1000007")
                // The reverb choice is read at the moment of publishing and passed into the mix.
                mPreviewController.mixAudio(songInfo,mode,mvId,isReverbChosen.value!!,publishCallback)
            }

            R.id.adjust_voice_button ->{
                isReverbChosen.postValue(!isReverbChosen.value!!)
            }
        }
    }

    /**
     * Supplies the song, mode and mvId constructor arguments, which the default no-argument
     * factory cannot provide.
     */
    class Factory(
        private val application: Application,
        private val songInfo: SongInfoGson,
        private val mode: KaraMode,
        private val mvId: String
        ) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PreviewViewModel(application,songInfo,mode,mvId) as T
        }
    }

    /**
     * Sends one click event for this song on the sing_preview page, with the time given in whole
     * seconds.
     */
    fun reportClick(clickid: String) {
        val ja = JSONObject()
        ja.put("contentid", songInfo.id.toString())
        ja.put("clickid",clickid)
        ja.put("_opertime", System.currentTimeMillis()/1000)
        ja.put("_key","ksong")
        ja.put("contenttype","song")
        ja.put("page","sing_preview")
        val msg = ja.toString()

        StatisticsUploadManager.uploadStatistics("",msg)
    }
    
    /**
     * Sends one event per id, all sharing a single timestamp; an empty list sends nothing.
     */
    fun reportExpose(exposeIds: List<String>){
        if(exposeIds.isEmpty()) return;
        val timestamp = System.currentTimeMillis() / 1000
        for(id in exposeIds) {
            val ja = JSONObject()
            ja.put("contentid", songInfo.id.toString())
            ja.put("clickid",id)
            ja.put("_opertime", timestamp)
            ja.put("_key","ksong")
            ja.put("contenttype","song")
            ja.put("page","sing_preview")
            val msg = ja.toString()
            StatisticsUploadManager.uploadStatistics("",msg)
        }
    }

    /**
     * Besides TAG, these are the keys of the bundle that onSaved stores for the work_edit page.
     */
    companion object {
        const val TAG = "PreviewViewModel"
        const val PRODUCT_ID = "productId"
        const val PRODUCT_MODE = "productMode"
        const val PRODUCT_FILE_PATH = "productFilePath"
        const val TITLE = "title"
        const val COVER_IMG = "coverImageFilePath"
        const val ALBUM_IMG = "picurl"
        const val DURATION = "duration"
    }

}
