package com.tencent.qqmusicplayerprocess.network.params;

/**
 * Keys of the common params; each becomes an element name in the request XML.
 */
public interface CommonParamKeys {

    String PHONE_TYPE = "phonetype";
    /**
     * Omitted when the wifi id is 0.
     */
    String WID = "wid";
    String DID = "did";
    String HOTFIX = "hotfix";

    // Trace id
    String TRACE_ID	= "traceid";

    String DEVICE_LEVEL = "devicelevel";

    String AID = "aid";

    String QIMEI = "qimei";

    String GRAY = "gray";

    String OAID	= "oaid";
    String VAID	= "vaid";
    String AAID	= "aaid";

    String V4IP	= "v4ip";

    String GZIP	= "gzip";

    String CGI_KEY = "cgiKey";

    String GIT_COMMIT = "gitCommit";

    String WEBP	= "webp";

    String PATCH = "patch";

    String JAILBREAK = "jailbreak";

    String TID = "tid";

    String UID = "uid";

    String SID = "sid";

    /**
     * 客户端类型
     */
    String CT = "ct";

    /**
     * 客户端版本
     */
    String CV = "cv";

    /**
     * 客户端版本
     */
    String V = "v";

    /**
     * Unique id for identifying a device
     */
    String OPEN_UDID = "OpenUDID";

    /**
     * Mobile Country Code
     */
    String MCC = "mcc";

    /**
     * Mobile Network Code
     */
    String MNC = "mnc";

    /**
     * Channel id
     */
    String CHID = "chid";

    /**
     * Current network type.
     */
    String NETTYPE = "nettype";

    /**
     * Country code
     */
    String COUNTRY_CODE = "country_code";

    String QQ = "qq";

    String AUTHST = "authst";

    String WX_OPENID = "wxopenid";

    String WX_REFRESH_TOKEN = "wxrefresh_token";

    String PSRF_QQ_ACCESS_TOKEN = "psrf_qqaccess_token";

    String PSRF_QQ_OPENID = "psrf_qqopenid";

    String PSRF_ACCESS_TOKEN_EXPIRES_AT = "psrf_access_token_expiresAt";

    /**
     * Unique ID of android device
     */
    String UDID = "udid";

    /**
     * Unique id for identifying a device..
     */
    String OPEN_UDID2 = "OpenUDID2";

    /**
     * Android version number
     */
    String OS_VER = "os_ver";
    /**
     * Refreshed whenever RomInfoManager reports a ROM change.
     */
    String ROM = "rom";
}
