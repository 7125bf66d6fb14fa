package com.lordaren.cyclone.domain

/**
 * One switchable domain: its Shenzhen and Shanghai hosts, its hosts by area, and the connection
 * test url; headers and fallbackUrl are filled by a server config when it sends them.
 */
class DomainSwitchItem(
    @JvmField val domain: String,
    @JvmField val sz: String,
    @JvmField val sh: String,
    @JvmField val areas: Map<String, String>,
    @JvmField var conTest: String?
) {
    @JvmField
    var headers: Map<String, String>? = null

    @JvmField
    var fallbackUrl: String? = null

    /** Hosts by url for the test and beta host types (CgiConfig.resolveUrl). */
    @JvmField
    var httpDomains: com.google.gson.JsonObject? = null

    @JvmField
    var httpsDomains: com.google.gson.JsonObject? = null

    /** Host prefixes by host type. */
    @JvmField
    var customPrefixes: Map<String, String>? = null
}
