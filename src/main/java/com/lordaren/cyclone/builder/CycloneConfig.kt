/*
 * Holds the mutable settings for the network layer: CGI endpoints with their hosts, timeouts and
 * enabled flags, an access CID, probe and test URLs, feature switches, a domain switch map and
 * process names. Fields marked @JvmField are plain public fields to Java callers.
 */
package com.lordaren.cyclone.builder

import com.tencent.qqmusiccommon.appconfig.Cgi
import com.lordaren.cyclone.domain.DefaultDomainSwitch
import com.lordaren.cyclone.domain.DomainSwitchItem

class CycloneConfig {

    /**
     * Each chained setter returns the Cgi, so accessCgi holds the instance with timeout -1 that is
     * already disabled.
     */
    @JvmField
    var accessCgi = Cgi("monitor.music.example/fcgi-bin/fcg_access_express.fcg").setTimeout(-1)
        .setEnabled(false)
    //访问CGI的CID
    @JvmField
    var accessCid: Long = 205350220L
    /**
     * Module and sign CGIs each get two hosts for one path and differ only in path and timeout, 0
     * versus -1.
     */
    @JvmField
    var defaultModuleCgi: Cgi = Cgi(
        "u.music.example/cgi-bin/musicu.fcg",
        "u6.music.example/cgi-bin/musicu.fcg"
    ).setTimeout(0)
    @JvmField
    var defaultSignCgi: Cgi = Cgi(
        "u.music.example/cgi-bin/musics.fcg",
        "u6.music.example/cgi-bin/musics.fcg"
    ).setTimeout(-1)
    //入网检测URL
    var detectV4Url = "http://base.music.example/fcgi-bin/fcg_check?cid=205365557&uin="
    //测试服测试URL
    @JvmField
    var defaultTestUrl = "https://img.music.example/zljk/one.png"

    @JvmField
    var needModuleGZip = true

    @JvmField
    var enableCustomHost = true

    @JvmField
    var enableTimeoutDec = true

    var enableSignRequest = true
    @JvmField
    var logWhiteList = arrayListOf<Cgi>()
    /**
     * Starts as the map DefaultDomainSwitch.getDomains returns, keyed by String.
     */
    @JvmField
    var domainSwitchMap: java.util.HashMap<String, DomainSwitchItem> =
        DefaultDomainSwitch.getDomains()

    @JvmField
    var processNames = ProcessNames()
}
