package com.tencent.blackkey.backend.frameworks.network.cgi

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.tencent.blackkey.backend.frameworks.network.Net
import com.tencent.blackkey.component.logging.Logger
import kotlin.annotation.AnnotationRetention
import kotlin.jvm.JvmField

/**
 * 接口访问入口
 */
class Cgi : Parcelable {
    /**
     * Stored as given; the host-switched form is recomputed on each getProxyUrl call, not cached.
     */
    private val proxyUrl: String
    private val wnsUrl: String

    /**
     * True only from the two-URL constructor; it gates whether getWnsUrl returns the stored URL.
     */
    val mIsSupportWns: Boolean
    /**
     * When false, a non-module instance keeps its proxy URL for every host type.
     */
    val mIsNeedSwitchHost: Boolean

    constructor(wnsUrl: String, proxyUrl: String) {
        if (TextUtils.isEmpty(wnsUrl) || !wnsUrl.startsWith("http://")
                || TextUtils.isEmpty(proxyUrl) || !proxyUrl.startsWith("http://")) {
            throw AssertionError(String.format("[cgi url can not be empty and must start with 'http://'][wnsUrl=%s][proxyUrl=%s]", wnsUrl, proxyUrl))
        }
        this.proxyUrl = proxyUrl
        this.wnsUrl = wnsUrl
        this.mIsSupportWns = true
        this.mIsNeedSwitchHost = true
    }

    /**
     * needSwitchHost defaults to true, so Cgi(url) behaves like Cgi(url, true).
     */
    constructor(proxyUrl: String, needSwitchHost: Boolean = true) {
        if (TextUtils.isEmpty(proxyUrl) || !proxyUrl.startsWith("http://") && !proxyUrl.startsWith("https://")) {
            throw AssertionError(String.format("[cgi url can not be empty and must start with 'http[s]://'][url=%s]", proxyUrl))
        }
        this.proxyUrl = proxyUrl
        this.wnsUrl = ""
        this.mIsSupportWns = false
        this.mIsNeedSwitchHost = needSwitchHost
    }

    /**
     * Reads wnsUrl, proxyUrl and then the two flags, the order writeToParcel writes them.
     */
    private constructor(parcel: Parcel) {
        wnsUrl = parcel.readString()
        proxyUrl = parcel.readString()
        mIsSupportWns = parcel.readByte().toInt() != 0
        mIsNeedSwitchHost = parcel.readByte().toInt() != 0
    }

    /**
     * Reads the host type from Net.config on every call, so Net.init must have run first or the
     * lateinit access throws.
     */
    fun getProxyUrl(): String {
        return getProxyUrl(Net.config.getHostType())
    }

    /**
     * Cgi does not override equals, so this is an identity check against the exact instance the
     * config returns.
     */
    private fun isModuleCgi(): Boolean {
        return this == Net.config.getModuleCgi()
    }

    fun getWnsUrl(): String {
        if (mIsSupportWns) {
            return wnsUrl
        } else {
            Logger.d(TAG, String.format("[get wns url][unsupported wns][proxy url: %s]", proxyUrl))
            return ""
        }
    }


    /**
     * 获取指定域名的地址
     */
    fun getProxyUrl(@HostType hostType: Int): String {
        val newUrlPrefix = getUrlPrefix(hostType)
        // A module cgi is rewritten for every host type, including normal, whatever
        // mIsNeedSwitchHost says.
        if (isModuleCgi()) {
            return switchHost(proxyUrl, getModuleUrlPrefix(hostType))
        }
        var newProxyUrl = proxyUrl
        // The normal host type, or a Cgi built with needSwitchHost false, keeps the original URL.
        if (hostType != HOST_TYPE_NORMAL && mIsNeedSwitchHost) {
            // Branch order matters: CGI_PROXY_MSG_JSON also ends with json.z, so its equality
            // check must come before the endsWith check or it would never be switched.
            if (proxyUrl.contains(HOST_STAT)) {
                newProxyUrl = switchHost(proxyUrl, newUrlPrefix + "stat/")
            } else if (CGI_PROXY_MSG_JSON == proxyUrl) {
                newProxyUrl = switchHost(proxyUrl, newUrlPrefix + "")
            } else if (proxyUrl.endsWith("json.z")) {
                // json.z的转换直接返回原来的值
            } else if (proxyUrl.contains("")) {
                newProxyUrl = switchHost(proxyUrl, getUGCUrlPrefix(hostType))
            } else {
                newProxyUrl = switchHost(proxyUrl, newUrlPrefix)
            }
        }

        Logger.i(TAG, String.format("[get proxy cgi][url: %s]", newProxyUrl))
        return newProxyUrl
    }

    /**
     * 只支持http://整个域名
     * @param url
     * @param newPrefix
     * @return
     */
    private fun switchHost(url: String, newPrefix: String): String {
        // Requiring a trailing slash on the prefix makes the concatenation below put exactly one
        // slash between host and path.
        if (TextUtils.isEmpty(newPrefix) || !newPrefix.startsWith("http://") || !newPrefix.endsWith("/")) {
            throw AssertionError("[newPrefix can not be empty and must start with 'http://' and end with '/']")
        }
        val newUrl = url.replace("http://", "")
        val index = newUrl.indexOf('/')
        return if (index > 0) {
            newPrefix + newUrl.substring(index + 1)
        } else {
            Logger.e(TAG, String.format("[can't found path for cgi: %s][return prefix: %s]", url, newPrefix))
            newPrefix
        }
    }

    override fun toString(): String {
        // Goes through the getters, so toString also reads Net.config and writes log lines.
        return String.format("{wnsUrl=%s, httpUrl=%s}", getWnsUrl(), getProxyUrl())
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(wnsUrl)
        dest.writeString(proxyUrl)
        dest.writeInt(if (mIsSupportWns) 1 else 0)
        dest.writeInt(if (mIsNeedSwitchHost) 1 else 0)
    }

    /**
     * SOURCE retention: the annotation only marks Int parameters in source and is not kept in
     * compiled classes.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class HostType

    companion object {
        private const val TAG = ""

        const val HOST_TYPE_KEY = "HOST_TYPE_KEY"
        /**
         * Types 0 to 3 select an environment; the prefix lookups map any other value to the normal
         * prefix.
         */
        const val HOST_TYPE_NORMAL = 0
        const val HOST_TYPE_TEST = 1
        const val HOST_TYPE_DEBUG = 2
        const val HOST_TYPE_SELFDEFINE = 3

        const val HOST_STAT = "http://stat.example/"

        const val IMUSIC_TJ = "imusic_tj"

        // 用于替换的msg.json地址
        const val CGI_PROXY_MSG_JSON = "http://www.example/v3/static/msg.json.z"

        private fun getUrlPrefix(@HostType hostType: Int): String {
            return when (hostType) {
                HOST_TYPE_NORMAL -> HOST_NAME_NORMAL_PROXY
                HOST_TYPE_TEST -> HOST_NAME_TEST
                HOST_TYPE_DEBUG -> HOST_NAME_DEBUG
                HOST_TYPE_SELFDEFINE -> {
                    //待定
                    ""
                }
                else -> HOST_NAME_NORMAL_PROXY
            }
        }

        const val HOST_MODULE_NORMAL = ""
        const val HOST_MODULE_TEST = ""
        const val HOST_MODULE_DEBUG = ""
        /**
         * There is no SELFDEFINE branch, so type 3 falls through to the normal module prefix.
         */
        private fun getModuleUrlPrefix(@HostType hostType: Int): String {
            return when (hostType) {
                HOST_TYPE_NORMAL -> HOST_MODULE_NORMAL
                HOST_TYPE_TEST -> HOST_MODULE_TEST
                HOST_TYPE_DEBUG -> HOST_MODULE_DEBUG
                else -> HOST_MODULE_NORMAL
            }
        }

        /*
         * 正式环境服务器地址host
         */
        const val HOST_NAME_NORMAL_PROXY = ""

        /*
         * 测试环境wns地址host
         */
        const val HOST_NAME_TEST = ""

        const val HOST_NAME_DEBUG = ""

        const val HOST_UGC_UP_NORMAL = ""

        const val HOST_UGC_UP_TEST = ""

        const val HOST_UGC_UP_DEBUG = ""

        /**
         * Same shape as getModuleUrlPrefix: type 3 or any unknown value gets the normal UGC
         * prefix.
         */
        private fun getUGCUrlPrefix(@HostType hostType: Int): String {
            return when (hostType) {
                HOST_TYPE_NORMAL -> HOST_UGC_UP_NORMAL
                HOST_TYPE_TEST -> HOST_UGC_UP_TEST
                HOST_TYPE_DEBUG -> HOST_UGC_UP_DEBUG
                else -> HOST_UGC_UP_NORMAL
            }
        }

        @JvmField val CREATOR: Parcelable.Creator<Cgi> = object : Parcelable.Creator<Cgi> {
            override fun createFromParcel(parcel: Parcel): Cgi {
                return Cgi(parcel)
            }

            override fun newArray(size: Int): Array<Cgi?> {
                return arrayOfNulls(size)
            }
        }
    }
}
