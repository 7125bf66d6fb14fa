/*
 * Serves the "media" module for the Hippy bridge. handleMethod dispatches on the method name to
 * play, pause, resume, seek or a state query. Each of these drives the shared PlayManager and then
 * resolves the caller's promise with a result code or map. Play and seek take their arguments as
 * JSON strings, and the other methods ignore params.
 */
package com.tencent.qqmusicbaby.hippy.handleChain.chain

import com.tencent.blackkey.common.utils.GsonHelper
import com.tencent.component.song.SongInfo
import com.tencent.component.song.definition.SongQuality
import com.tencent.kg.hippy.loader.util.ToastUtils
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.qqmusic.framework.MusicApplication
import com.tencent.qqmusic.framework.player.PlayManager
import com.tencent.qqmusic.framework.player.QQMusicScheme
import com.tencent.qqmusic.framework.player.SongManager
import com.tencent.qqmusicbaby.PlayHistory
import com.tencent.qqmusicbaby.hippy.handleChain.IOperator
import com.tencent.qqmusicbaby.hippy.handleChain.ModuleConstants
import com.tencent.qqmusicbaby.hippy.handleChain.download.PlayRequest
import com.tencent.qqmusicbaby.player.PlayerStateMapper
import org.json.JSONObject

class PlayOperator : IOperator {
    /**
     * Claims only the exact module name "media"; other names are left for other operators.
     */
    override fun isMatchModule(module: String): Boolean {
        return module == "media"
    }

    override fun handleMethod(method: String, params: Any?, callback: Promise) {
        when (method) {
            "resume" -> resumeOperation(callback)
            "play" -> playOperation(params as String, callback)
            "seek" -> seekOperation(params as String, callback)
            "pause" -> pauseOperation(callback)
            "getState" -> {
                // The reported state is PlayerStateMapper's mapping of the playing flag together
                // with the raw play state, sent under the "state" key.
                val hippyMap = HippyMap()
                hippyMap.pushInt(
                    "state",
                    PlayerStateMapper.toPlayState(PlayManager.isPlaying(), PlayManager.getPlayState())
                )
                callback.resolve(hippyMap)
            }
        }
    }

    /**
     * 播放
     * 播放指定歌曲参数参照PlayRequest
     */
    private fun playOperation(params: String, promise: Promise) {
        // safeParseFromString yields null for unparseable JSON, which takes the else branch below.
        var playRequest = GsonHelper.safeParseFromString(params, PlayRequest::class.java)
        if (playRequest != null) {
            val songInfo = SongInfo(playRequest.songInfo)
            // The song list is replaced by this single song before playback, so any previous queue
            // is dropped.
            SongManager.setSongs(mutableListOf(songInfo))
            PlayHistory.record(songInfo.mediaMid(), playRequest.source)

            // The URI is built at NORMAL quality only.
            val uri = QQMusicScheme.buildFullUri(songInfo, SongQuality.NORMAL)
            PlayManager.playSong(uri)
            promise.resolve(ModuleConstants.operationSuccess)
        }else{
            promise.resolve(ModuleConstants.operationParamsError)
            ToastUtils.show(MusicApplication.getInstance(), "json 格式错误")
        }

    }

    /**
     * 暂停
     */
    private fun pauseOperation(promise: Promise) {
        PlayManager.pasue()
        promise.resolve(ModuleConstants.operationSuccess)
    }

    /**
     * 继续
     */
    private fun resumeOperation(promise: Promise) {
        PlayManager.resume()
        promise.resolve(ModuleConstants.operationSuccess)
    }

    /**
     * 进度调整
     */
    private fun seekOperation(params: String, promise: Promise) {
        // A missing "currentTime" key seeks to 0; params must be a JSON object string.
        val currentTime = JSONObject(params).optInt("currentTime", 0)
        // Seeking is only attempted while the player service is connected; otherwise the caller
        // gets operationPlayNotStartFail.
        if (PlayManager.isServiceConnect()) {
            PlayManager.seekTo(currentTime)
            promise.resolve(ModuleConstants.operationSuccess)
        } else {
            promise.resolve(ModuleConstants.operationPlayNotStartFail)
        }
    }

}
