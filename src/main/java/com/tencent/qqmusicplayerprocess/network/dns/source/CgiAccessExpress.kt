package com.tencent.qqmusicplayerprocess.network.dns.source

/**
 * The access CGI's answer (MusicCgiDns): the addresses to use for each CGI domain, in all and by
 * area, for IPv4 and IPv6.
 */
class CgiAccessExpress {
    var cgiIps: List<String>? = null
    var cgiSzIps: List<String>? = null
    var cgiShIps: List<String>? = null
    var cgi6Ips: List<String>? = null
    var cgi6SzIps: List<String>? = null
    var cgi6ShIps: List<String>? = null
    var uIps: List<String>? = null
    var uSzIps: List<String>? = null
    var uShIps: List<String>? = null
    var u6Ips: List<String>? = null
    var u6SzIps: List<String>? = null
    var u6ShIps: List<String>? = null

    /** The last-resort addresses: domain to (area, addresses). */
    var backupIps: Map<String, Pair<String, MutableList<String>>>? = null
}
