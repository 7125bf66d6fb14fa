/*
 * Reads switch data for a domain from the DomainSwitchItem map in Cyclone's config. Every accessor
 * returns null when the domain has no entry, and fetchArea also returns null when the item has no
 * areas or lacks the requested key. fetchTest and fetchDebug are fetchArea with fixed area keys.
 */
package com.lordaren.cyclone.domain

import com.lordaren.cyclone.Cyclone

object QMDomainHelper {
    @JvmStatic
    fun fetch(domain: String): DomainSwitchItem? {
        return Cyclone.config.domainSwitchMap[domain]
    }

    @JvmStatic
    fun fetchArea(domain: String, area: String): String? {
        return fetch(domain)?.areas?.get(area)
    }

    @JvmStatic
    fun fetchSh(domain: String): String? {
        return fetch(domain)?.sh
    }

    @JvmStatic
    fun fetchSz(domain: String): String? {
        return fetch(domain)?.sz
    }

    @JvmStatic
    fun fetchTest(domain: String): String? {
        return fetchArea(
            domain,
            ""
        )
    }

    @JvmStatic
    fun fetchDebug(domain: String): String? {
        return fetchArea(
            domain,
            ""
        )
    }
}
