/*
 * A debug settings screen that stores Hippy loader flags, a URL scheme and the last entered module
 * query in the debug SharedPreferences. It also offers actions to clear cached bundles, open a
 * Hippy page and list bundle versions. The companion getters read the same preference keys that
 * the toggles write. initView loads saved values into the views before it attaches listeners. The
 * jump action builds an http URL from the entered query, checks it with
 * HippyBusinessBundleInfo.parseUrl, then wraps it in a scheme deep link.
 */
package com.tencent.kg.hippy.loader.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import android.widget.ToggleButton
import com.tencent.component.utils.LogUtil
import com.tencent.kg.hippy.loader.HippyBusinessBundleInfo
import com.tencent.kg.hippy.loader.HippyGlobal
import com.tencent.kg.hippy.loader.R
import com.tencent.kg.hippy.loader.performance.DebugConfigManager
import com.tencent.kg.hippy.loader.util.FileUtil
import com.tencent.kg.hippy.loader.util.HippyHelper
import com.tencent.kg.hippy.loader.util.ToastUtils
import com.tencent.kg.hippy.loader.util.runOnHippyLoaderThread
import java.net.URLEncoder

class HippyDebugConfigActivity : Activity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * This field is read once per activity, while the companion functions call getDebugConfigSP
     * again on every read instead of using it.
     */
    private val debugConfigSP = DebugConfigManager.getDebugConfigSP()

    companion object {
        const val HIPPY_DEBUG_STATUS = "hippy_debug_status"
        const val HIPPY_DEBUG_DOWNLOAD_SUCCESS_TIP = "hippy_debug_download_success_tip"
        const val HIPPY_DEBUG_FORCE_DOWNLOAD_LAST_BUNDLE = "hippy_debug_force_download_last_bundle"
        const val DELETE_HIPPY_MODULE = "delete_hippy_module"
        const val SCHEME = "scheme"
        const val LAST_HIPPY_URL = "LAST_HIPPY_URL"
        const val TAG = "HippyDebugConfigActivity"

        // Falls back to "qmkege" when no scheme has been saved; initView shows the same default in
        // the scheme field.
        fun getScheme(): String? {
            return DebugConfigManager.getDebugConfigSP().getString(SCHEME, "qmkege")
        }

        fun isOpenHippyDebug(): Boolean {
            return DebugConfigManager.getDebugConfigSP().getBoolean(HIPPY_DEBUG_STATUS, false)
        }

        fun isToastDownloadSuccess(): Boolean {
            return DebugConfigManager.getDebugConfigSP().getBoolean(HIPPY_DEBUG_DOWNLOAD_SUCCESS_TIP, false)
        }

        fun isForceDownloadLastBundle(): Boolean {
            return DebugConfigManager.getDebugConfigSP().getBoolean(HIPPY_DEBUG_FORCE_DOWNLOAD_LAST_BUNDLE, false)
        }

        fun jumpHippyBusiness(url: String, activity: Activity) {
            val scheme = getScheme()
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data =
                Uri.parse(scheme + "://app.example?action=webview&url=" + URLEncoder.encode(url))
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hippy_debug)
        initView()
    }

    private fun initView() {
        val debugOpenSwitchView = findViewById<ToggleButton>(R.id.hippy_debug_status_switch)
        debugOpenSwitchView.isChecked = isOpenHippyDebug()

        val deleteHippyModuleView = findViewById<EditText>(R.id.clear_cache_bundle_name)
        deleteHippyModuleView.setText(debugConfigSP.getString(DELETE_HIPPY_MODULE, ""))

        val toastDownloadSuccessView = findViewById<ToggleButton>(R.id.toast_download_success_switch)
        toastDownloadSuccessView.isChecked = isToastDownloadSuccess()

        val forceDownloadLastBundleView = findViewById<ToggleButton>(R.id.force_download_last_switch)
        forceDownloadLastBundleView.isChecked = isForceDownloadLastBundle()

        val clearCacheView = findViewById<Button>(R.id.clear_cache)
        clearCacheView.setOnClickListener(this)

        val jumpHippyView = findViewById<Button>(R.id.jump_hippy)
        jumpHippyView.setOnClickListener(this)

        val queryCacheVersionView = findViewById<Button>(R.id.query_cache_version)
        queryCacheVersionView.setOnClickListener(this)

        // Listeners are attached only after the saved states are set, so restoring the toggles
        // does not write the same values back through onCheckedChanged.
        debugOpenSwitchView.setOnCheckedChangeListener(this)
        toastDownloadSuccessView.setOnCheckedChangeListener(this)
        forceDownloadLastBundleView.setOnCheckedChangeListener(this)

        val schemeView = findViewById<EditText>(R.id.scheme_input)
        schemeView.setText(debugConfigSP.getString(SCHEME, "qmkege"))

        val urlView = findViewById<EditText>(R.id.input_hippy_url)
        urlView.setText(debugConfigSP.getString(LAST_HIPPY_URL, "hippy=模块名"))
    }

    /**
     * Each toggle saves its own key with apply(), which writes to disk in the background while the
     * in-memory value the companion getters read changes at once.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.hippy_debug_status_switch -> {
                debugConfigSP.edit().putBoolean(HIPPY_DEBUG_STATUS, isChecked).apply()
            }

            R.id.toast_download_success_switch -> {
                debugConfigSP.edit().putBoolean(HIPPY_DEBUG_DOWNLOAD_SUCCESS_TIP, isChecked).apply()
            }

            R.id.force_download_last_switch -> {
                debugConfigSP.edit().putBoolean(HIPPY_DEBUG_FORCE_DOWNLOAD_LAST_BUNDLE, isChecked).apply()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.clear_cache -> {
                // The work is handed to runOnHippyLoaderThread. An empty name field deletes the
                // whole Hippy cache directory. Otherwise the entered name is saved, so it is
                // prefilled next time, and only that business's cache files are removed.
                runOnHippyLoaderThread {
                    val deleteEditText = findViewById<EditText>(R.id.clear_cache_bundle_name)
                    val text = deleteEditText.text.toString()
                    if (text.isEmpty()) {
                        FileUtil.deleteDirectory(HippyGlobal.getHippyCachePath())
                    } else {
                        debugConfigSP.edit().putString(DELETE_HIPPY_MODULE, text).apply()
                        HippyHelper.deleteBusinessCacheFile(text)
                    }
                }
            }

            R.id.jump_hippy -> {
                val schemeEditText = findViewById<EditText>(R.id.scheme_input)
                val input = schemeEditText.text.toString()
                // An empty scheme is only logged, and nothing is saved or opened. A non-empty
                // scheme is saved before the URL is checked, so it is kept even if the jump does
                // not happen.
                if (input.isEmpty()) {
                    LogUtil.e(TAG, "scheme is empty")
                } else {
                    debugConfigSP.edit().putString(SCHEME, input).apply()
                    val urlEditText = findViewById<EditText>(R.id.input_hippy_url)
                    val businessName = urlEditText.text.toString()
                    debugConfigSP.edit().putString(LAST_HIPPY_URL, businessName).apply()

                    val url = "http://web.example?" + businessName
                    LogUtil.i(TAG, "url = $url")
                    val info = HippyBusinessBundleInfo.parseUrl(url)
                    if (info == null) {
                        ToastUtils.show(this, "参数错误，无法打开hippy页面")
                    } else {
                        jumpHippyBusiness(url, this)
                    }
                }
            }

            R.id.query_cache_version -> {
                // Writes name: version lines for the asset bundles, then a blank gap, then the
                // cached bundles, all into one text view shown in a dialog. If a map is empty,
                // only its heading appears.
                val assetKeyValue = HippyHelper.getAssetHippyBundleNameAndVersion()
                val cacheKeyValue = HippyHelper.getCacheHippyBundleNameAndVersion()
                val sb = StringBuilder()
                sb.append("asset包:").append("\n")
                assetKeyValue.forEach { entry ->
                    sb.append("${entry.key}: ${entry.value}").append("\n")
                }
                sb.append("\n").append("\n")
                sb.append("缓存包:").append("\n")
                cacheKeyValue.forEach { entry ->
                    sb.append("${entry.key}: ${entry.value}").append("\n")
                }
                val dialogView = layoutInflater.inflate(R.layout.dialog_project_version, null, false)
                val textView = dialogView.findViewById<TextView>(R.id.project_version)
                textView.text = sb.toString()
                AlertDialog.Builder(this)
                    .setTitle("包版本信息")
                    .setView(dialogView)
                    .create()
                    .show()
            }
        }
    }
}
