package com.tencent.qqmusicbaby.babysing

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.tencent.blackkey.component.logging.Logger
import com.tencent.component.song.remotesource.entity.SongInfoGson
import com.tencent.qqmusic.framework.MusicApplication
import com.tencent.qqmusiccommon.util.parser.GsonHelper
import com.tencent.qqmusicbaby.R
import com.tencent.qqmusicbaby.base.BaseActivity
import com.tencent.qqmusicbaby.databinding.BabySingBinding
import com.tencent.qqmusicbaby.hippy.bridge.HippyConverter
import com.tencent.qqmusicbaby.ui.PageDataStore

/**
 * The recording screen (baby_sing): the song is sung in one of the lyric, MV and camera modes
 * while the record service records it, then the preview opens. The JS side opens it through the
 * "module" operator's openPage with this page's name; the page data holds the song as "songInfo".
 */
class BabySingActivity : BaseActivity(), MusicApplication.ApplicationFrontBackChangeCallBack {

    companion object {
        private const val TAG = "BabySingActivity"

        /**
         * The name the recording page goes by, in openPage and in its reports.
         */
        const val PAGE_NAME = "sing_record"

        const val KEY_SONG_INFO = "songInfo"
    }

    private lateinit var binding: BabySingBinding

    private lateinit var modesManager: KaraModesManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPageName(PAGE_NAME)
        val songInfo = PageDataStore.getData(PAGE_NAME)?.getMap(KEY_SONG_INFO)?.let {
            GsonHelper.safeFromJson(HippyConverter.mapToJsonObject(it), SongInfoGson::class.java)
        }
        if (songInfo == null) {
            Logger.e(TAG, "no song to sing")
            finish()
            return
        }
        binding = DataBindingUtil.setContentView(this, R.layout.baby_sing)
        binding.lifecycleOwner = this
        binding.root.keepScreenOn = true
        modesManager = KaraModesManager(binding, songInfo, songInfo.mv?.vid ?: "")
        binding.viewModel = ViewModelProviders.of(this, RecordViewModel.Factory(application, modesManager))
            .get(RecordViewModel::class.java)
        // Choosing a mode hooks the view model into that mode's steps, so it comes after the view
        // model is on the binding.
        modesManager.initWithMode(KaraMode.Lyric)

        MusicApplication.getInstance().registerFrontBackChangeCallBack(this)
        ActivityFinishUtils.addActivity(this)
    }

    override fun onApplicationEnterForeground() {
        modesManager.onApplicationEnterForeground()
    }

    override fun onApplicationEnterBackground() {
        modesManager.onApplicationEnterBackground()
    }

    override fun onDestroy() {
        MusicApplication.getInstance().unregisterFrontBackChangeCallback(this)
        ActivityFinishUtils.removeActivity(this)
        super.onDestroy()
    }
}
