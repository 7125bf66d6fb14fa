/*
 * Launches the system image chooser and reports the picked image's Uri through an RxJava
 * PublishSubject. pickImage creates a fresh subject, stores it in a field and starts the chooser
 * for a result. The host activity must forward its activity results to onActivityResult, which
 * emits the Uri or an error on the stored subject.
 */
package com.tencent.qqmusicbaby.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.tencent.blackkey.component.logging.Logger
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class SysPickImagePlugin : WebViewActivity.ActivityResultListener {

    /**
     * Shared between pickImage and onActivityResult; each pickImage call replaces it, so results
     * go to the latest caller.
     */
    private var subject: PublishSubject<Uri>? = null

    companion object {
        private const val TAG = "SysPickImagePlugin"
        /**
         * Tags the chooser launch so onActivityResult can tell its own result from others.
         */
        const val REQUEST_SYS_PICK_IMAGE: Int = 2020
    }

    fun pickImage(activity: Activity): Observable<Uri> {
        var subject = PublishSubject.create<Uri>()
        this.subject = subject
        try {
            val pickIntent = Intent("android.intent.action.GET_CONTENT")
            pickIntent.type = "image/*"
            activity.startActivityForResult(Intent.createChooser(pickIntent, ""), REQUEST_SYS_PICK_IMAGE)
        } catch (e: Throwable) {
            Logger.e(TAG, "无法启动系统相册 fail to pick photo")
            subject.onError(RuntimeException("相册启动失败"))
        }
        return subject
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.i(TAG, "[onActivityResult] requestCode=%d, resultCode=%d", requestCode, resultCode)

        // This listener may receive results for other requests; those are ignored.
        if (requestCode != REQUEST_SYS_PICK_IMAGE) {
            return
        }

        // Result codes other than canceled and OK emit nothing.
        when (resultCode) {
            Activity.RESULT_CANCELED -> {
                Logger.e(TAG, "[onActivityResult] cancel")
                subject!!.onError(RuntimeException("相册选择取消"))
            }
            Activity.RESULT_OK -> {
                Logger.i(TAG, "[onActivityResult] intent=%s", data)
                if (data != null && data.data != null) {
                    // Emits the Uri without calling onComplete, so the stream stays open.
                    subject!!.onNext(data.data)
                    return
                } else {
                    Logger.e(TAG, "[onActivityResult] data null")
                    subject!!.onError(RuntimeException("相册拉取失败"))
                }
            }
        }
    }
}
