/*
 * Serves the "view" module by showing a styled toast or a two-button dialog from parameters in a
 * HippyMap. The UI work runs inside ThreadUtils.runOnMain. The toast uses the application context.
 * The dialog is attached to the top activity and answers the Promise only when one of its buttons
 * is pressed.
 */
package com.tencent.qqmusicbaby.hippy.handleChain.chain

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.muddzdev.styleabletoastlibrary.StyleableToast
import com.tencent.mtt.hippy.common.HippyArray
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.qqmusic.framework.MusicApplication
import com.tencent.qqmusic.framework.utils.ThreadUtils
import com.tencent.qqmusicbaby.R
import com.tencent.qqmusicbaby.base.BaseActivity
import com.tencent.qqmusicbaby.hippy.handleChain.IOperator

class ViewOperator : IOperator {
    override fun isMatchModule(module: String) = module == "view"

    override fun handleMethod(method: String, params: Any?, callback: Promise) {
        // The unchecked cast runs before the method is matched, so it throws for every method when
        // params is null or not a HippyMap.
        val paramsMap = params as HippyMap
        when (method) {
            "toast" -> {
                val msg = paramsMap["msg"] as String
                // The toast path never resolves the Promise.
                ThreadUtils.runOnMain {
                    StyleableToast.makeText(MusicApplication.getInstance(),
                        msg, R.style.Toast).show()
                }
            }
            "dialog" -> {
                val title = paramsMap["title"] as String
                val msg = paramsMap["msg"] as String
                // In buttonList, index 0 holds the negative button text and index 1 the positive
                // button text.
                val actions = paramsMap["buttonList"] as HippyArray
                val negText = actions.getString(0)
                val posText = actions.getString(1)
                ThreadUtils.runOnMain {
                    with(MaterialDialog(BaseActivity.getTopActivity())) {
                        title(text = title)
                        message(text = msg) {
                            messageTextView.setTextSize(17f)
                            messageTextView.setLineSpacing(8f, 1f)
                        }
                        // Resolves {action: 1} for the positive button and {action: 0} for the
                        // negative one, each with 17sp text.
                        positiveButton(text = posText) {
                            val result = HippyMap()
                            result.pushInt("action", 1)
                            callback.resolve(result)
                        }.getActionButton(WhichButton.POSITIVE)
                            .setTextSize(17f)
                        negativeButton(text = negText) {
                            val result = HippyMap()
                            result.pushInt("action", 0)
                            callback.resolve(result)
                        }.getActionButton(WhichButton.NEGATIVE)
                            .setTextSize(17f)
                        // Touching outside the dialog does not dismiss it.
                        cancelOnTouchOutside(false)
                        show()
                    }
                }
            }
        }
    }
}
