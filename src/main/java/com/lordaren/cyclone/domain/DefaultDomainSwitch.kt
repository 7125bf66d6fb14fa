/*
 * Builds the table of DomainSwitchItem entries, keyed by domain, that describe alternate hosts for
 * each configured domain. getDomains passes the domain constants to createItem or
 * createItemWithDomain4. Both split a domain at its first dot and format the two halves into
 * switch hosts and strategy hosts. newItem then assembles the item, and generateConTest fills in
 * its connection-test address. Items leave newItem without a connection-test address, so
 * generateConTest must run after creation.
 */
package com.lordaren.cyclone.domain

object DefaultDomainSwitch {
    const val QM_DOMAIN_SZ = ""
    const val QM_DOMAIN_SH = ""
    const val QM_DOMAIN_DEBUG = ""
    const val QM_DOMAIN_TEST = ""
    const val QM_DOMAIN_CON_TEST = "https://%s/connectiontest"


    @JvmStatic
    fun getDomains(): HashMap<String, DomainSwitchItem> {
        // A blank domain has no host to derive switch hosts from, so it is left out.
        val domains = HashMap<String, DomainSwitchItem>()
        // The first pair gets hosts derived from its own name. The second pair goes through
        // createItemWithDomain4 with itself as domain4, so its switch and strategy hosts come from
        // the same halves.
        listOf(QM_DOMAIN_SZ, QM_DOMAIN_SH).filter { it.isNotEmpty() }
            .forEach { domains[it] = createItem(it).generateConTest() }
        listOf(QM_DOMAIN_DEBUG, QM_DOMAIN_TEST).filter { it.isNotEmpty() }
            .forEach { domains[it] = createItemWithDomain4(it, it).generateConTest() }
        return domains
    }

    @JvmStatic
    fun createItem(domain: String): DomainSwitchItem {
        // The domain must contain a dot, because indexOf returns -1 otherwise and substring(0, -1)
        // throws. Only the first dot splits, so a.b.c gives before as a and after as b.c.
        val firstDot = domain.indexOf('.')
        val before = domain.substring(0, firstDot)
        val after = domain.substring(firstDot + 1, domain.length)
        val szDomain = String.format("", before, after)
        val shDomain = String.format("", before, after)
        val qmStrategy =
            String.format("", before, after)
        val qmStrategyV6 =
            String.format("", before, after)

        return newItem(domain, szDomain, shDomain, qmStrategy, qmStrategyV6)
    }

    @JvmStatic
    fun createItemWithDomain4(
        domain: String,
        domain4: String
    ): DomainSwitchItem {
        val firstDot = domain.indexOf('.')
        val before = domain.substring(0, firstDot)
        val after = domain.substring(firstDot + 1, domain.length)
        val domain4FirstDot = domain4.indexOf('.')
        val domain4Before = domain4.substring(0, domain4FirstDot)
        val domain4After = domain4.substring(domain4FirstDot + 1, domain4.length)

        // Switch hosts come from domain4's halves while strategy hosts come from domain's halves,
        // so the two kinds of host can be derived from different names.
        val szDomain =
            String.format("", domain4Before, domain4After)
        val shDomain =
            String.format("", domain4Before, domain4After)
        val qmStrategy =
            String.format("", before, after)
        val qmStrategyV6 =
            String.format("", before, after)

        return newItem(domain, szDomain, shDomain, qmStrategy, qmStrategyV6)
    }

    @JvmStatic
    fun DomainSwitchItem.generateConTest(): DomainSwitchItem {
        // Mutates the receiver and returns it so the call can be chained after creation; the
        // item's domain becomes the host in the connection-test path.
        conTest = String.format(QM_DOMAIN_CON_TEST, domain)
        return this
    }

    @JvmStatic
    private fun newItem(
        domain: String,
        sz: String,
        sh: String,
        qmStrategy: String,
        qmV6Strategy: String,
        conTest: String? = null
    ): DomainSwitchItem {
        val item = DomainSwitchItem(
            domain,
            sz,
            sh,
            mapOf(
                "" to qmStrategy,
                "" to qmV6Strategy
            ),
            conTest
        )
        return item
    }
}
