/*
 * Serves the "video" module of a Hippy bridge. It turns method names and JSON-string parameters
 * into calls on the shared VideoPlayManager, then resolves the Promise with a status constant or a
 * HippyMap. Playback calls go straight through, while the full-screen methods work on the top
 * activity's window. The one piece of instance state, originUiOptions, is captured by the first
 * switchFullScreen and reused as the base, so leaving full screen restores the system UI flags
 * that were set before it.
 */
package com.tencent.qqmusicbaby.hippy.handleChain.chain

import android.view.View
import android.view.WindowManager
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.qqmusic.framework.utils.ThreadUtils
import com.tencent.qqmusic.framework.videoplayer.VideoPlayManager
import com.tencent.qqmusicbaby.base.BaseActivity
import com.tencent.qqmusicbaby.hippy.handleChain.IOperator
import com.tencent.qqmusicbaby.hippy.handleChain.ModuleConstants
import com.tencent.qqmusicbaby.player.PlayerStateMapper
import com.tencent.qqmusicbaby.ui.HippyActivity
import com.tencent.qqmusicbaby.ui.MainActivity
import org.json.JSONObject

class VideoOperator : IOperator {
    /**
     * System UI visibility flags saved before entering full screen. 0 means not yet captured, so a
     * captured value of 0 is read again on the next switch.
     */
    private var originUiOptions: Int = 0
    override fun isMatchModule(module: String) = module == "video"

    /**
     * Resolves the Promise for each listed method; a method name not listed leaves it unresolved.
     * Methods that need parameters expect a JSON string, and anything else, including null,
     * resolves OPERATION_PARAMS_ERROR.
     */
    override fun handleMethod(method: String, params: Any?, callback: Promise) {
        when (method) {
            "play" -> {
                if (params == null) {
                    callback.resolve(ModuleConstants.OPERATION_PARAMS_ERROR)
                } else {
                    if (params is String) {
                        // JSONObject.getString and getLong throw JSONException when a key is
                        // absent or of the wrong type, and the exception leaves this method before
                        // the Promise is resolved.
                        val obj = JSONObject(params)
                        val url = obj.getString("url")
                        val seek = obj.getLong("seek")
                        // Stops any current video before starting the new URL, then seeks only for
                        // a positive offset; {"url":"u","seek":0} plays from the start with no
                        // seek call.
                        VideoPlayManager.stop()
                        VideoPlayManager.play(url)
                        if (seek > 0) {
                            VideoPlayManager.seek(seek)
                        }
                        callback.resolve(ModuleConstants.OPERATION_SUCCESS)
                    } else {
                        callback.resolve(ModuleConstants.OPERATION_PARAMS_ERROR)
                    }
                }
            }
            "seek" -> {
                if (params == null) {
                    callback.resolve(ModuleConstants.OPERATION_PARAMS_ERROR)
                } else {
                    if (params is String) {
                        val obj = JSONObject(params)
                        val seek = obj.getLong("seek")
                        // Unlike play, seek is passed on as given, with no check for zero or
                        // negative values.
                        VideoPlayManager.seek(seek)
                        callback.resolve(ModuleConstants.OPERATION_SUCCESS)
                    } else {
                        callback.resolve(ModuleConstants.OPERATION_PARAMS_ERROR)
                    }
                }
            }
            "pause" -> {
                VideoPlayManager.pause()
                callback.resolve(ModuleConstants.OPERATION_SUCCESS)
            }
            "stop" -> {
                VideoPlayManager.stop()
                callback.resolve(ModuleConstants.OPERATION_SUCCESS)
            }
            "resume" -> {
                VideoPlayManager.resume()
                callback.resolve(ModuleConstants.OPERATION_SUCCESS)
            }
            "getState" -> {
                val result = HippyMap()
                // The reported state combines the playing flag and the raw play state through
                // PlayerStateMapper into a single int.
                result.pushInt("state",
                    PlayerStateMapper.toPlayState(VideoPlayManager.isPlaying(), VideoPlayManager.getPlayState()))
                callback.resolve(result)
            }
            "getFullScreen" -> {
                var isFullScreen = 0
                // Only a HippyActivity or MainActivity on top is inspected; any other top activity
                // reports fullscreen 0.
                if (BaseActivity.getTopActivity() is HippyActivity || BaseActivity.getTopActivity()
                        is MainActivity) {
                    val window = BaseActivity.getTopActivity().window
                    val attrs = window.attributes
                    // Tests the window's FLAG_FULLSCREEN bit, not the systemUiVisibility flags
                    // that switchFullScreen changes.
                    if (attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                        isFullScreen = 1
                    }
                }
                val result = HippyMap()
                result.pushInt("fullscreen", isFullScreen)
                callback.resolve(result)
            }
            "switchFullScreen" -> {
                if (params == null) {
                    callback.resolve(ModuleConstants.OPERATION_PARAMS_ERROR)
                } else {
                    if (params is String) {
                        val obj = JSONObject(params)
                        val isFullScreen = obj.getInt("fullscreen")
                        // Window changes run through ThreadUtils.runOnMain; the Promise below is
                        // resolved after the block is handed over, not from inside it.
                        ThreadUtils.runOnMain {
                            val window = BaseActivity.getTopActivity().window
                            // Captured once, so repeated entries into full screen keep the
                            // pre-full-screen flags as the base instead of stacking on the
                            // full-screen ones.
                            if (originUiOptions == 0) {
                                originUiOptions = window.decorView.systemUiVisibility
                            }
                            // Any value other than 1 takes the restore branch, so fullscreen 0 and
                            // fullscreen 2 both reset the flags to originUiOptions.
                            if (isFullScreen == 1) {
                                window.decorView.systemUiVisibility =
                                    originUiOptions or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                // The resulting flags are also handed to the top activity through
                                // setSysUiOptions, in both branches.
                                BaseActivity.getTopActivity()
                                    .setSysUiOptions(window.decorView.systemUiVisibility)
                            } else {
                                window.decorView.systemUiVisibility =
                                    originUiOptions
                                BaseActivity.getTopActivity()
                                    .setSysUiOptions(window.decorView.systemUiVisibility)
                            }
                        }
                        callback.resolve(ModuleConstants.OPERATION_SUCCESS)
                    } else {
                        callback.resolve(ModuleConstants.OPERATION_PARAMS_ERROR)
                    }
                }
            }
        }
    }
}
