/*
 * Turns an incoming deep-link intent into an in-app launch. The intent's URI query is split into
 * key/value pairs, which are copied into the same intent's extras, and only the "url" value is
 * URI-decoded. If the "action" extra is "common", HippyDemoActivity is launched with that url.
 * Both onCreate and onNewIntent send the intent through handleIntent before storing it with
 * setIntent, and onResume finishes the activity as soon as it is shown.
 */
package com.tencent.qqmusicbaby.hippy.debug

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tencent.blackkey.component.logging.Logger as MLog

class IntentHandleActivity : AppCompatActivity() {

    companion object {

        val TAG = "IntentHandleActivity"

        val PARAM_ACTION = "action"

        val PARAM_URL = "url"

        // Query keys whose values are URI-decoded before being put into the intent
        private val NEED_DECODE_KEY = arrayOf(PARAM_URL)

        private fun decode(key: String, value: String): String {
            return if (needDecode(key)) Uri.decode(value) else value
        }

        private fun needDecode(key: String): Boolean {
            for (k in NEED_DECODE_KEY) {
                if (k == key) {
                    return true
                }
            }
            return false
        }

        private fun parseSchemeIntent(intent: Intent): Intent? {
            try {
                val uri: Uri = intent.data
                val query = uri.encodedQuery
                if (query != null) {
                    // Trailing empty pieces are dropped, so "a=1&" yields one pair.
                    val pairArr = query.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                    for (pair in pairArr) {
                        val kvArr = pair.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (kvArr.size == 2) {
                            intent.putExtra(kvArr[0], decode(kvArr[0], kvArr[1]))
                        }
                    }
                    // Returns the same intent object it was given, now carrying the extras; it
                    // returns null if there is no query or parsing throws.
                    return intent
                }
            } catch (ex: Exception) {
                MLog.i(TAG, "parse url error")
            }

            return null
        }

        fun handleIntent(activity: Activity, intent: Intent) {
            val uri = intent.data
            // A null or empty query is logged and abandoned, with no launch.
            val resIntent: Intent? = if (uri?.encodedQuery != null && !uri.encodedQuery.isEmpty()) {
                parseSchemeIntent(intent)
            } else {
                MLog.e(TAG, "error scheme = $uri")
                null
            }
            if (resIntent == null) {
                MLog.i(TAG, "user intent is null")
                return
            }

            val action = intent.getStringExtra(PARAM_ACTION)
            MLog.i(TAG, "handleIntent action = $action")
            // Any action other than "common", or none at all, is ignored.
            when (action) {
                "common" -> {
                    val enterUrl = resIntent.getStringExtra(PARAM_URL)
                    HippyDemoActivity.launch(activity, enterUrl)
                }
                else -> {
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        MLog.i(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        if (intent != null) {
            handleIntent(this, intent)
            setIntent(intent)
        } else {
            MLog.e(TAG, "intent is null")
        }
    }

    override fun onResume() {
        super.onResume()
        // Finishing here closes the activity right after the intent has been handled in onCreate
        // or onNewIntent.
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        MLog.i(TAG, "onNewIntent")
        super.onNewIntent(intent)
        if (intent != null) {
            handleIntent(this, intent)
            setIntent(intent)
        } else {
            MLog.e(TAG, "intent is null")
        }
    }
}
