/*
 * Shows a product save's progress as a percentage while mixing runs; complete shows 100%, closes
 * the dialog and posts a CompleteEvent on the default EventBus.
 */
package com.tencent.qqmusicbaby.babysing.audios

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import com.tencent.qqmusicbaby.databinding.SaveProgressDialogBinding
import org.greenrobot.eventbus.EventBus

/**
 * 作品保存进度弹窗：合成时显示百分比，保存完成后关闭并广播 [CompleteEvent]
 */
class SaveProgressDialog(context: Context) : Dialog(context) {

    private val binding = SaveProgressDialogBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        // The back button can't close it, so it stays up until complete or an explicit dismiss by
        // the saver.
        setCancelable(false)
        setProgress(0)
    }

    /**
     * @param progress 0..100
     */
    fun setProgress(progress: Int) {
        binding.progressBar.progress = progress
        binding.progressText.text = "$progress%"
    }

    /**
     * 保存完成：关闭弹窗，通知打开的页面
     */
    fun complete() {
        setProgress(100)
        dismiss()
        // Posted after dismiss, so listeners see the dialog already closed.
        EventBus.getDefault().post(CompleteEvent())
    }

    /** Posted once a product has been saved. */
    class CompleteEvent
}
