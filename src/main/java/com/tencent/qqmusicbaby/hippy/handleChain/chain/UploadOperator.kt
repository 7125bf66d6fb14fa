package com.tencent.qqmusicbaby.hippy.handleChain.chain

import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.qqmusicbaby.babysing.storage.LocalProduct
import com.tencent.qqmusicbaby.babysing.upload.UploadListener
import com.tencent.qqmusicbaby.babysing.upload.UploadMedia
import com.tencent.qqmusicbaby.babysing.upload.UploadWorkResp
import com.tencent.qqmusicbaby.hippy.handleChain.IOperator
import com.tencent.qqmusicbaby.hippy.handleChain.operationParamsError

/**
 * Handles the "upload" module: the work edit page publishes a saved work (params {desc, id}, the
 * id of its row in the KSong database) through UploadMedia.uploadForHippy.
 */
class UploadOperator : IOperator {

    override fun isMatchModule(module: String): Boolean {
        return module == "upload"
    }

    override fun handleMethod(method: String, params: Any?, callback: Promise) {
        when (method) {
            "uploadForHippy" -> {
                if (params !is HippyMap || !params.containsKey("id")) {
                    callback.resolve(operationParamsError)
                    return
                }
                UploadMedia().uploadForHippy(params.getString("desc") ?: "", params.getLong("id"), HippyUploadListener(callback))
            }
        }
    }

    /**
     * The same promise receives every update, as for a download: code 0 is progress, 1 is the
     * published work and 2 is an error.
     */
    private class HippyUploadListener(private val callback: Promise) : UploadListener {

        override fun callBackProgress(progress: Long, target: Long, product: LocalProduct?, cover: String?) {
            callback.resolve(HippyMap().apply {
                pushInt("code", 0)
                pushLong("progress", progress)
                pushLong("target", target)
            })
        }

        override fun callbackFinish(resp: UploadWorkResp, pic: String, product: LocalProduct?) {
            callback.resolve(HippyMap().apply {
                pushInt("code", 1)
                pushString("ugcId", resp.ugcId)
                pushString("msg", resp.msg)
                pushInt("errorCode", resp.code)
                pushString("pic", pic)
            })
        }

        override fun callBackError(pic: String, product: LocalProduct?, progress: Double) {
            callback.resolve(HippyMap().apply {
                pushInt("code", 2)
                pushString("pic", pic)
                pushDouble("progress", progress)
            })
        }
    }
}
