package com.lordaren.cyclone.builder

/**
 * Cyclone's switches: isDebug keeps every resolved address (v6 included) in the DNS choice;
 * backupIpDisabled turns off the backup ip check.
 */
class CycloneStatus {
    @JvmField
    var isDebug: Boolean = false

    @JvmField
    var backupIpDisabled: Boolean = false
}
