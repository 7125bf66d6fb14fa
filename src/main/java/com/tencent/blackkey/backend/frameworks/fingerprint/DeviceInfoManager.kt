/*
 * Collects device and SIM identifiers, an OS build label and a root check for a module that the
 * modular runtime starts through onCreate. onCreate must run first, because it sets the context,
 * device UUID and country code, and the delegated properties read that context inside their
 * blocks. Telephony values come from TelephonyManager. The ROM label and root state come from
 * system properties read by running getprop and from file existence checks. Operator code lookups
 * try the SIM operator first and then fall back to the IMSI prefix.
 */
package com.tencent.blackkey.backend.frameworks.fingerprint

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.tencent.blackkey.common.frameworks.moduler.Export
import com.tencent.blackkey.common.frameworks.moduler.IManager
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import com.tencent.blackkey.common.utils.IoUtils
import com.tencent.blackkey.common.utils.kotlin.notEmpty
import com.tencent.blackkey.common.utils.kotlin.valid
import com.tencent.blackkey.component.logging.Logger
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.UUID

@Export(config = IDeviceInfoManagerConfig::class)
class DeviceInfoManager : IManager {
    private val TAG = "DeviceInfoManager"

    /**
     * An IMSI is taken as well formed only at exactly 15 characters; the first three are the
     * country code, so "460011234567890" gives "460", and any other length gives "".
     */
    val mcc: String by notEmpty {
        if (imsi.length == 15) {
            imsi.substring(0, 3)
        } else {
            ""
        }
    }

    /**
     * Takes characters 3 and 4 as a two-digit network code, so "460011234567890" gives "01". A
     * network code that is three digits long is cut to its first two.
     */
    val mnc: String by notEmpty {
        if (imsi.length == 15) {
            imsi.substring(3, 5)
        } else {
            ""
        }
    }

    /**
     * Any SecurityException from getDeviceIMEI is not caught here, so it reaches whoever first
     * reads this property. A null device id becomes "".
     */
    val imei: String by notEmpty {
        getDeviceIMEI(context.rootContext) ?: ""
    }

    val romFingerPrint: String by notEmpty("UNKNOWN") {
        getThirdRomFingerPrint()
    }

    val imsi: String by notEmpty {
        getDeviceIMSI(context.rootContext) ?: ""
    }

    /**
     * The root state is computed by checkRooted when the delegate calls this block, and false is
     * passed as the delegate's argument.
     */
    val isRooted: Boolean by valid(false) {
        checkRooted()
    }

    val androidId: String by notEmpty {
        Settings.Secure.getString(context.rootContext.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * These lateinit fields are assigned only in onCreate; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var deviceUUID: UUID
    private lateinit var countyCode: String
    private lateinit var context: IModularContext

    @SuppressLint("HardwareIds")
    @Throws(SecurityException::class)
    private fun getDeviceIMSI(context: Context): String? {
        val telecomManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return telecomManager.subscriberId
    }

    @SuppressLint("HardwareIds")
    @Throws(SecurityException::class)
    private fun getDeviceIMEI(context: Context): String? {
        val telecomManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return telecomManager.deviceId
    }

    /**
     * getUuid and getOpenUdid2 both return the same UUID, which was set once in onCreate.
     */
    fun getUuid(): String {
        return deviceUUID.toString()
    }

    fun getOpenUdid2(): String {
        return deviceUUID.toString()
    }

    fun getCountyCode(): String {
        return countyCode
    }

    fun getContext(): IModularContext {
        return context
    }

    override fun onCreate(context: IModularContext) {
        this.context = context
        val config = context.getConfig(IDeviceInfoManagerConfig::class.java)
        // The device UUID comes from FingerPrint.init, using the storage named by the module's
        // config.
        this.deviceUUID = FingerPrint.init(context.rootContext, config.identityStorage)

        countyCode = ""
    }

    /**
     * Replaces the empty country code set in onCreate. Nothing here validates the new value.
     */
    fun changeCountryCode(code: String) {
        countyCode = code
    }

    fun getMobileOperatorCode(): String? {
        var operatorCode = ""
        if (TextUtils.isEmpty(operatorCode)) {
            try {
                // Any exception from the telephony lookup is logged, and operatorCode stays "" so
                // the IMSI fallback below can still run.
                val telecomManager =
                    context.rootContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                operatorCode = telecomManager.simOperator
            } catch (e: Exception) {
                Logger.error(TAG, e)
            }

        }

        // fall back to the IMSI prefix only when no SIM operator is available
        if (TextUtils.isEmpty(operatorCode)) {
            val imsi = imsi
            if (!TextUtils.isEmpty(imsi) && imsi.length >= 5) {
                // The first five IMSI characters are the country code plus the two-digit network
                // code, so "460011234567890" gives "46001", a value found in CHINA_UNICOM_CODE.
                operatorCode = imsi.substring(0, 5)
            }
        }
        return operatorCode
    }

    /**
     * Checks vendor-specific properties in a fixed order and returns on the first one that is
     * non-empty and not "fail". A device reporting ro.miui.ui.version.name as "V12" gives
     * "XiaoMi/MIUI/V12". When no vendor property matches, the result joins ro.build.fingerprint
     * and ro.build.rom.id with "/".
     */
    private fun getThirdRomFingerPrint(): String {
        //小米miui
        var miui = getSystemProperty("ro.miui.ui.version.name")
        if (!TextUtils.isEmpty(miui) && "fail" != miui) {
            return "XiaoMi/MIUI/$miui"
        }

        //华为emui
        val emui = getSystemProperty("ro.build.version.emui")
        if (!TextUtils.isEmpty(emui) && "fail" != emui) {
            return "HuaWei/EMOTION/$emui"
        }

        //联想vibe
        miui = getSystemProperty("ro.lenovo.series")
        if (!TextUtils.isEmpty(miui) && "fail" != miui) {
            return "Lenovo/VIBE/" + getSystemProperty("ro.build.version.incremental")
        }

        //中兴nubia
        miui = getSystemProperty("ro.build.nubia.rom.name")
        if (!TextUtils.isEmpty(miui) && "fail" != miui) {
            return "Zte/NUBIA/" + miui + "_" + getSystemProperty("ro.build.nubia.rom.code")
        }

        //魅族flyme
        miui = getSystemProperty("ro.meizu.product.model")
        if (!TextUtils.isEmpty(miui) && "fail" != miui) {
            return "Meizu/FLYME/" + getSystemProperty("ro.build.display.id")
        }

        //oppo colorOS
        miui = getSystemProperty("ro.build.version.opporom")
        if (!TextUtils.isEmpty(miui) && "fail" != miui) {
            return "Oppo/COLOROS/$miui"
        }

        //vivo
        miui = getSystemProperty("ro.vivo.os.build.display.id")
        if (!TextUtils.isEmpty(miui) && "fail" != miui) {
            return "vivo/FUNTOUCH/$miui"
        }

        //HTC
        miui = getSystemProperty("ro.aa.romver")
        if (!TextUtils.isEmpty(miui) && "fail" != miui) {
            return "htc/" + miui + "/" + getSystemProperty("ro.build.description")
        }

        //TCL
        miui = getSystemProperty("ro.lewa.version")
        if (!TextUtils.isEmpty(miui) && "fail" != miui) {
            return "tcl/" + miui + "/" + getSystemProperty("ro.build.display.id")
        }

        //amigo
        miui = getSystemProperty("ro.gn.gnromvernumber")
        if (!TextUtils.isEmpty(miui) && "fail" != miui) {
            return "amigo/" + miui + "/" + getSystemProperty("ro.build.display.id")
        }

        //dido
        miui = getSystemProperty("ro.build.tyd.kbstyle_version")
        return if (!TextUtils.isEmpty(miui) && "fail" != miui) {
            "dido/$miui"
        } else {
            getSystemProperty("ro.build.fingerprint") + "/" + getSystemProperty(
                "ro.build.rom.id"
            )
        }
    }

    private fun getSystemProperty(propName: String): String {
        var line: String? = null
        var input: BufferedReader? = null
        var p: Process? = null

        try {
            // Each call starts a separate getprop process, so a full label lookup may launch more
            // than a dozen processes.
            p = Runtime.getRuntime().exec("getprop $propName")
            input = BufferedReader(InputStreamReader(p.inputStream), 1024)
            // Only the first output line is kept; an unset property yields no text, and the method
            // then returns "".
            line = input.readLine()
        } catch (ex: IOException) {
            Logger.e(TAG, " [getSystemProperty] $ex")
            return ""
        } finally {
            IoUtils.closeQuietly(input)
            // The reader is closed and the process destroyed on every path, including the early
            // return after an IOException.
            p?.destroy()
        }
        return if (TextUtils.isEmpty(line)) {
            ""
        } else line!!

    }

    /**
     * Returns true at the first sign found: test-keys in Build.TAGS, one of two Superuser.apk
     * paths, or an su binary in the listed directories.
     */
    private fun checkRooted(): Boolean {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true
        }
        if (File("/system/app/Superuser.apk").exists()) {
            return true
        }
        return if (File("/system/app/Superuser/Superuser.apk").exists()) {
            true
        } else findBinary("su")
    }

    private fun findBinary(binaryName: String): Boolean {
        val paths = arrayOf(
            "/sbin/",
            "/system/bin/",
            "/system/xbin/",
            "/data/local/xbin/",
            "/data/local/bin/",
            "/system/sd/xbin/",
            "/system/bin/failsafe/",
            "/data/local/",
            "/vendor/bin/"
        )
        var result = false
        for (path in paths) {
            // The loop stops at the first directory containing the binary. If none has it, result
            // stays false.
            result = File(path + binaryName).exists()
            if (result) break
        }
        return result
    }

    override fun onDestroy(context: IModularContext) {

    }

    companion object {
        /**
         * Five-character operator codes that can be compared with the result of
         * getMobileOperatorCode.
         */
        val CHINA_UNICOM_CODE = setOf("46001", "46006", "46009")
        val CHINA_TELECOM_CODE = setOf("46003", "46005", "46011", "46012", "46050", "46059")
        val CHINA_MOBILE_CODE = setOf("46000", "46002", "46007", "46013")
    }
}
