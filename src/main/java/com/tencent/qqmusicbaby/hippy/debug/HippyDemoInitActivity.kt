/*
 * Provides a debug screen that stores Hippy launch settings and toggles in the debug-config
 * SharedPreferences and opens a Hippy page through an implicit VIEW intent. initView fills the
 * inputs from stored values or defaults, labels each toggle from its current flag, and registers
 * the activity as click listener for all six buttons. onClick dispatches on the view id to launch
 * a page, clear the cache, show bundle versions or flip one of three switches. Toggle labels are
 * set both in initView and in onClick, so both places must agree on which text matches which
 * state.
 */
package com.tencent.qqmusicbaby.hippy.debug

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.tencent.blackkey.component.logging.Logger
import com.tencent.kg.hippy.loader.HippyBusinessBundleInfo
import com.tencent.kg.hippy.loader.HippyGlobal
import com.tencent.kg.hippy.loader.performance.DebugConfigManager
import com.tencent.kg.hippy.loader.util.FileUtil
import com.tencent.kg.hippy.loader.util.HippyHelper
import com.tencent.kg.hippy.loader.util.ToastUtils
import com.tencent.qqmusicbaby.R
import com.tencent.qqmusicbaby.storage.SpManager
import com.tencent.qqmusicplayerprocess.network.NetworkCodeChecker
import com.lordaren.cyclone.Cyclone
import kotlinx.android.synthetic.main.activity_demo_init.*
import java.net.URLEncoder

class HippyDemoInitActivity : Activity(), View.OnClickListener {

    /**
     * Every persisted setting on this screen lives here except the welcome-voice switch, which
     * SpManager holds.
     */
    private val debugConfigSP: SharedPreferences = DebugConfigManager.getDebugConfigSP()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo_init)
        initView()
    }

    private fun initView() {
        clear_cache.setOnClickListener(this)
        jump_hippy.setOnClickListener(this)
        query_cache_version.setOnClickListener(this)

        // Defaults apply only while no value is stored; after the first launch the last entered
        // values reappear.
        scheme_input.setText(debugConfigSP.getString(SCHEME, "baby"))
        input_hippy_url.setText(debugConfigSP.getString(LAST_HIPPY_URL, "hippy=login"))
        action_input.setText(debugConfigSP.getString(ACTION, "common"))

        // Read once when the view is set up and not refreshed while the screen stays open.
        wid_text.setText(" wns id: ${Cyclone.adapter.wns.currentId()}")
        if (debugConfigSP.getBoolean(ALL_DEBUG, false)) {
            open_all_debug.text = "关闭所有页面调试模式"
        } else {
            open_all_debug.text = "打开所有页面调试模式"
        }
        if (debugConfigSP.getBoolean(DEBUG_CGI, false)) {
            open_debug_cgi.text = "网络切换回正式环境"
        } else {
            open_debug_cgi.text = "网络切换到Debug环境"
        }
        open_debug_cgi.setOnClickListener(this)
        open_all_debug.setOnClickListener(this)

        switch_welcome_voice.apply {
            val open = SpManager.isWelcomeVoiceOn()
            text = "启动音设置：${if (open) "开" else "关"}"
            setOnClickListener(this@HippyDemoInitActivity)
        }
    }

    /**
     * A null view gives a null id that matches no branch, so nothing happens.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.clear_cache -> {
                FileUtil.deleteDirectory(HippyGlobal.getHippyCachePath())
            }

            // Scheme and action must be non-empty; an empty one is logged and aborts before
            // anything is saved. Both are saved before the URL is checked, so they persist even if
            // parsing later fails.
            R.id.jump_hippy -> {
                val scheme = scheme_input.text.toString()
                if (scheme.isEmpty()) {
                    Logger.error(TAG, "scheme is empty")
                    return
                }
                val action = action_input.text.toString()
                if (action.isEmpty()) {
                    Logger.error(TAG, "action is empty")
                    return
                }
                debugConfigSP.edit().putString(SCHEME, scheme).apply()
                debugConfigSP.edit().putString(ACTION, action).apply()

                // The URL field is saved unvalidated, even when empty, so a bad entry is restored
                // next time.
                val url = input_hippy_url.text.toString()
                debugConfigSP.edit().putString(LAST_HIPPY_URL, url).apply()
                val realUrl = "http://app.example?${url}"
                Logger.info(TAG, "url = $realUrl")
                if (HippyBusinessBundleInfo.parseUrl(realUrl) == null) {
                    ToastUtils.show(this@HippyDemoInitActivity, "参数错误，无法打开hippy页面")
                    return
                }
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("${scheme}://portal.example?action=$action&url=${URLEncoder.encode(realUrl)}")
                startActivity(intent)
            }

            // Lists asset versions, then cache versions, one key:value line each, in each map's
            // iteration order.
            R.id.query_cache_version -> {
                val assetPackageMap = HippyHelper.getAssetHippyBundleNameAndVersion()
                val cachePackageMap = HippyHelper.getCacheHippyBundleNameAndVersion()
                val sb = StringBuilder()
                sb.append("asset包:\n")
                for (key in assetPackageMap.keys) {
                    sb.append("$key:${assetPackageMap[key]}\n")
                }
                sb.append("\n\n缓存包:\n")
                for (key in cachePackageMap.keys) {
                    sb.append("$key:${cachePackageMap[key]}\n")
                }
                val layout = layoutInflater.inflate(R.layout.dialog_project_version, null, false)
                val textView = layout.findViewById<TextView>(R.id.project_version)
                textView.text = sb.toString()
                AlertDialog.Builder(this).setTitle("包版本信息")
                    .setView(layout)
                    .create()
                    .show()
            }

            // The preference, the label and the network mode change together so they stay in step;
            // the label names what the next tap will do.
            R.id.open_debug_cgi -> {
                // Mode 0 is the release environment, mode 2 the debug environment
                if (debugConfigSP.getBoolean(DEBUG_CGI, false)) {
                    debugConfigSP.edit().putBoolean(DEBUG_CGI, false).apply()
                    open_debug_cgi.text = "网络切换到Debug环境"
                    NetworkCodeChecker.setCgiMode(0)
                } else {
                    debugConfigSP.edit().putBoolean(DEBUG_CGI, true).apply()
                    open_debug_cgi.text = "网络切换回正式环境"
                    NetworkCodeChecker.setCgiMode(2)
                }
            }

            // Only the stored flag and the label change; no other call is made here.
            R.id.open_all_debug -> {
                if (debugConfigSP.getBoolean(ALL_DEBUG, false)) {
                    debugConfigSP.edit().putBoolean(ALL_DEBUG, false).apply()
                    open_all_debug.text = "打开所有页面调试模式"
                } else {
                    debugConfigSP.edit().putBoolean(ALL_DEBUG, true).apply()
                    open_all_debug.text = "关闭所有页面调试模式"
                }
            }

            R.id.switch_welcome_voice -> {
                // The state is read from SpManager on each tap rather than cached, so the label
                // always follows the stored value.
                val isOpen = !SpManager.isWelcomeVoiceOn()
                SpManager.setWelcomeVoiceSwitch(isOpen)
                switch_welcome_voice.text = "启动音设置：${if (isOpen) "开" else "关"}"
            }
        }
    }

    companion object {
        /**
         * Keys into debugConfigSP; renaming one leaves values already stored under the old key
         * unread.
         */
        const val ALL_DEBUG = "all_deubg"
        const val DEBUG_CGI = "debug_cgi"
        const val LAST_HIPPY_URL = "LAST_HIPPY_URL"
        const val SCHEME = "scheme"
        const val ACTION = "action"
        const val TAG = "HippyDebugConfigActivity"
    }
}
