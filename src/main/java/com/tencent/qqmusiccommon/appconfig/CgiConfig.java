/*
 * Stores the debug flag and the selected host type in a preference file, and rewrites endpoint
 * URLs for that host type. resolveCgiUrl and resolveHostUrl take a URL's host prefix and look it
 * up in Cyclone's domain switch map to pick a replacement for the host type. replacePrefix then
 * splices that replacement back in front of the path. The static block reads the saved debug flag
 * when the class loads, and init exists only to trigger that load.
 */
package com.tencent.qqmusiccommon.appconfig;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.module.common.preference.SimplePreference;
import com.tencent.qqmusic.module.common.url.UrlUtils;
import com.tencent.qqmusic.module.common.util.ObjectUtils;
import com.tencent.qqmusiccommon.util.parser.GsonHelper;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.CycloneLog;
import com.lordaren.cyclone.domain.DomainSwitchItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

/**
 * desc   : 配置CGI预发等和URL相关配置
 */
public final class CgiConfig {

    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";

    /**
     * These host type codes are saved under HOST_TYPE_KEY. Code 0 leaves URLs unchanged unless a
     * custom prefix is configured under the key "0".
     */
    public static final int HOST_TYPE_DEFAULT = 0;
    public static final int HOST_TYPE_BETA = 1;
    public static final int HOST_TYPE_TEST = 2;
    public static final int HOST_TYPE_PRE = 3;
    public static final int HOST_TYPE_GRAY = 4;
    public static final int HOST_TYPE_CUSTOM = 5;

    private static final String EMPTY_DEFAULT = "";
    private static final String EMPTY_FALLBACK = "";
    private static final String USER_DEBUG_KEY = "SP_KEY_USER_DEBUG";
    private static final String HOST_TYPE_KEY = "SP_KEY_HOST_TYPE";

    /**
     * Opened once at class load and shared by every setter and getter here.
     */
    private static final SimplePreference prefs = SimplePreference.open(EMPTY_DEFAULT, 4);
    private static boolean userDebug = false;

    static {
        // The loaded value is written back through setUserDebug, which also sets the static field.
        setUserDebug(prefs.getBoolean(USER_DEBUG_KEY, false));
    }

    /**
     * 仅用于触发类加载
     */
    public static void init() {
    }

    public static void setUserDebug(boolean debug) {
        userDebug = debug;
        prefs.putBoolean2(USER_DEBUG_KEY, userDebug);
    }

    public static boolean isUserDebug() {
        return userDebug;
    }

    public static void setHostType(@HostTypeRange int type) {
        CycloneLog.info("QQMusicCGIConfig", "[setHostType] " + type);
        // The type is only persisted and never cached, so getHostType rereads the preference on
        // each call and the next resolved URL uses the new type.
        prefs.putInt2(HOST_TYPE_KEY, type);
    }

    @CgiHostType
    public static int getHostType() {
        return prefs.getIntWithDefault(HOST_TYPE_KEY, HOST_TYPE_DEFAULT);
    }

    public static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith(HTTP_PREFIX) || url.startsWith(HTTPS_PREFIX));
    }

    public static String resolveUrl(@NonNull String url, @CgiHostType int hostType) {
        // The map is keyed by host prefix. A prefix with no entry is kept as it is.
        DomainSwitchItem item = Cyclone.config.domainSwitchMap.get(url);
        String newDomain;
        if (item == null) {
            newDomain = url;
        } else {
            // Test reads httpDomains and beta reads httpsDomains, each passing the input as
            // fallback. Every other type, including default, pre and gray, goes through custom
            // prefixes keyed by the type's decimal string, e.g. "3".
            switch (hostType) {
                case HOST_TYPE_TEST:
                    newDomain = GsonHelper.getString(item.httpDomains, url);
                    break;
                case HOST_TYPE_BETA:
                    newDomain = GsonHelper.getString(item.httpsDomains, url);
                    break;
                default:
                    newDomain = getCustomPrefix(url, hostType, item);
                    break;
            }
        }
        if (!TextUtils.equals(url, newDomain)) {
            CycloneLog.info("QQMusicCGIConfig", "[getPrefix] f:" + url + "" + newDomain);
        }

        return UrlUtils.normalizeUrl(newDomain);
    }

    @NonNull
    private static String getCustomPrefix(@NonNull String url, @CgiHostType int hostType, @NonNull DomainSwitchItem item) {
        Map<String, String> customPrefixes = item.customPrefixes;
        if (customPrefixes == null) {
            return url;
        }
        String customPrefix = customPrefixes.get(String.valueOf(hostType));
        if (TextUtils.isEmpty(customPrefix)) {
            return url;
        }
        return customPrefix;
    }

    public static String resolveCgiUrl(Cgi cgi, @CgiHostType int serverType) {
        // An unavailable entry is returned unchanged, so an empty https URL gives an empty string.
        if (!cgi.isAvailable()) {
            return cgi.getHttpsUrl();
        }
        return resolveHostUrl(cgi.getHttpsUrl(), serverType);
    }

    public static String resolveHostUrl(String httpsUrl, @CgiHostType int hostType) {
        // The host prefix of the https URL is looked up and normalized, and the original path is
        // then appended to the result.
        String prefix = UrlUtils.getHostPrefix(httpsUrl);
        String url = resolveUrl(prefix, hostType);
        return replacePrefix(httpsUrl, url);
    }


    public static String replacePrefix(String raw, String newPrefix) {
        return replacePrefix(raw, newPrefix, 0);
    }

    public static String replacePrefix(String raw, String newPrefix, int start) {
        // The path is appended directly after the new prefix, so the prefix must end with "/".
        // Otherwise an AssertionError is thrown.
        if (!newPrefix.endsWith("/")) {
            throw new AssertionError("[newPrefix must and end with '/']");
        }
        String altScheme;
        // A raw URL starting with "https" keeps the https scheme. Everything else, including a URL
        // with no scheme, gets http.
        if (raw.startsWith("https")) {
            altScheme = HTTPS_PREFIX;
        } else {
            altScheme = HTTP_PREFIX;
        }
        // String.replace removes every occurrence of the scheme string, not only the leading one.
        String host = raw.replace(altScheme, "");
        int index = host.indexOf('/', start);
        if (index > 0) {
            return altScheme + newPrefix + host.substring(index + 1);
        } else {
            CycloneLog.warn("QQMusicCGIConfig", String.format("[can't found path for cgi: %s][return prefix: %s]", raw, newPrefix));
            return altScheme + newPrefix;
        }
    }

    public static boolean isCgiValid(@NonNull Cgi cgi) {
        // Checks the cgi against the two configured default entries through
        // ObjectUtils.containsAnyVarargs.
        return ObjectUtils.containsAnyVarargs(cgi, Cyclone.config.defaultModuleCgi, Cyclone.config.defaultSignCgi);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CgiHostType {
    }
}
