/*
 * Exposes native methods to Hippy script under the module name RNClientUtils, called on the bridge
 * thread. invoke and invokeWithCallbackID move the call to a background thread and let
 * SchemeDispatcher route it, while log routes it on the calling thread. fetchModuleCGI turns a map
 * of named request descriptions into one batched module request, sends it, and answers with a map
 * keyed by the same names. reportStat passes each string in a list to the statistics uploader.
 * hippyInstanceDataTransfer posts the arguments and promise as an InstanceMessage event.
 */
package com.tencent.qqmusicbaby.hippy.bridge

import com.tencent.blackkey.component.logging.Logger
import com.tencent.kg.hippy.loader.data.HippyHandleInfo
import com.tencent.kg.hippy.loader.util.EventMessageUtil
import com.tencent.mtt.hippy.HippyEngineContext
import com.tencent.mtt.hippy.annotation.HippyMethod
import com.tencent.mtt.hippy.annotation.HippyNativeModule
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase
import com.tencent.qqmusic.framework.MusicContext
import com.tencent.qqmusic.framework.utils.ThreadUtils
import com.tencent.qqmusic.login.login.UserManager
import com.tencent.qqmusic.statistics.StatisticsUploadManager
import com.tencent.qqmusiccommon.cgi.request.JsonRequest
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem
import com.tencent.qqmusiccommon.cgi.response.ModuleResp
import com.tencent.qqmusiccommon.cgi.response.listener.ModuleRespListener
import com.tencent.qqmusicplayerprocess.network.NetworkCodeChecker

@HippyNativeModule(
        name = "RNClientUtils",
        thread = HippyNativeModule.Thread.BRIDGE
)
class WebApiHippyBridge(val context: HippyEngineContext) : HippyNativeModuleBase(context) {

    @HippyMethod(name = "invoke")
    fun invoke(argsMap: HippyMap, callback: Promise) {
        // The bridge thread returns at once, and the promise is resolved later by whichever
        // operator handles the call on the background thread.
        ThreadUtils.runOnBackground {
            SchemeDispatcher.handleScheme(argsMap, callback)
        }
    }

    @HippyMethod(name = "invokeWithCallbackID")
    fun invokeWithCallbackID(argsMap: HippyMap, callback: Promise) {
        // This follows the same path as invoke, with the map and promise handed to
        // SchemeDispatcher off the bridge thread.
        ThreadUtils.runOnBackground {
            SchemeDispatcher.handleScheme(argsMap, callback)
        }
    }


    @HippyMethod(name = "log")
    fun log(argsMap: HippyMap, callback: Promise) {
        // Unlike invoke, this runs on the calling thread, so the matched operator does its work on
        // the bridge thread.
        SchemeDispatcher.handleScheme(argsMap, callback)
    }

    @HippyMethod(name = "fetchModuleCGI")
    fun fetchModuleCGI(argsMap: HippyMap, callback: Promise) {
        // response is shared by both listener callbacks and the fallback branch, and each of them
        // fills it and resolves it once.
        val response = HippyMap()
        val args = buildRequest(argsMap)
        args?.let {
            NetworkCodeChecker.sendRequest(it.buildRequest(), object : ModuleRespListener() {
                override fun onSuccess(resp: ModuleResp) {
                    // The requested keys, not the server's, shape the reply. For example, if data
                    // holds a and b and the server answers only a, the reply is {a: {code, data},
                    // b: {}}.
                    it.items.keys.forEach {
                        val item = HippyMap()
                        if (resp.items.containsKey(it)) {
                            val moduleItem = resp.items[it]
                            moduleItem?.let {
                                item.pushInt("code", it.code)
                                // data is added only when the item carries a JSON body, so an item
                                // without one reports just its code.
                                it.json?.let {
                                    item.pushMap("data", HippyConverter.jsonObjectToMap(it))
                                }
                            }
                        } else {
                            Logger.warn(TAG, "[fetchModuleCGI#onSuccess] didn't find matched response: $it")
                        }
                        // An unmatched key still gets an empty map, and script can tell it apart
                        // by its missing code.
                        response.pushMap(it, item)
                    }
                    callback.resolve(response)
                    Logger.info(TAG, "[fetchModuleCGI#onSuccess] end")
                }

                override fun onError(errorCode: Int) {
                    // The error code goes to UserManager.onLoginExpired before the reply is built.
                    MusicContext.getInstance().getManager(UserManager::class.java).onLoginExpired(errorCode)
                    // Every requested module gets the error code
                    it.items.keys.forEach {
                        val item = HippyMap()
                        item.pushInt("code", errorCode)
                        response.pushMap(it, item)
                    }
                    // Errors resolve the promise instead of rejecting it, so callers must check
                    // each entry's code.
                    callback.resolve(response)
                    Logger.info(TAG, "[fetchModuleCGI#onError] end")
                }
            })
        } ?: let {
            // buildRequest returned null, so nothing is sent and the promise resolves with an
            // empty map.
            callback.resolve(response)
        }
    }

    /**
     * Reads map["data"] as name → {module, method, param}. It returns null when data is absent,
     * and also when anything throws while reading the entries, so one bad entry drops the whole
     * batch.
     */
    private fun buildRequest(map: HippyMap): ModuleRequestArgs? {
        try {
            val items = map.getMap("data")
            return items?.let {
                val args = ModuleRequestArgs.create()
                it.keySet().forEach {
                    val item: HippyMap = items.getMap(it)
                    // A missing module or method becomes an empty string instead of failing.
                    val module: String = if (item.containsKey("module")) item.getString("module") else ""
                    val method: String = if (item.containsKey("method")) item.getString("method") else ""
                    val request = ModuleRequestItem.create().setModule(module).setMethod(method)
                    // param is optional, and when present it is converted from HippyMap to
                    // JSONObject to JsonRequest.
                    if (item.containsKey("param")) {
                        request.setParam(JsonRequest.fromJsonObject(HippyConverter.mapToJsonObject(item.getMap("param"))))
                    }
                    args.addItem(it, request)
                }
                Logger.info(TAG, "[fromHippy] end")
                // Because let is inline, this returns from buildRequest itself, so the outer
                // items?.let only yields a value when data is null.
                return args
            }
        } catch (e: Throwable) {
            Logger.info(TAG, "[fromHippy]", e)
        }
        return null
    }


    @HippyMethod(name = "reportStat")
    fun reportStat(argsMap: HippyMap, callback: Promise) {
        val array = argsMap.getArray("dataList")
        val size = array.size()
        // 0..size - 1 is empty when size is 0, so an empty list uploads nothing, and the promise
        // is not resolved on any path.
        for (i: Int in 0..size - 1) {
            val data = array.getString(i)
            // Each entry is uploaded on its own, with an empty first argument.
            StatisticsUploadManager.uploadStatistics("", data)
        }
    }

    @HippyMethod(name = "hippyInstanceDataTransfer")
    fun hippyDataTransfer(argsMap: HippyMap, callback: Promise) {
        // The promise travels with the event, so resolving it is left to the receiver of
        // InstanceMessage.
        EventMessageUtil.sendMessage("InstanceMessage", HippyHandleInfo(argsMap, callback))
    }

    companion object {
        /**
         * This tag is used for every log line in this class, including those from buildRequest and
         * the listeners.
         */
        const val TAG: String = "WebApiHippyBridge"
    }
}
