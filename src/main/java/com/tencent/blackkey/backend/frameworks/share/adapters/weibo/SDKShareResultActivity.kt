package com.tencent.blackkey.backend.frameworks.share.adapters.weibo

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Started before a share goes to the Weibo client; the client's answer comes back to it and is
 * handed to the WeiboShareManager, then it closes.
 */
class SDKShareResultActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent?) {
        if (intent?.extras?.isEmpty == false) {
            WeiboShareManager.getInstance().handleIntent(intent)
            finish()
        }
    }
}
