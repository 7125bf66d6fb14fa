package com.lordaren.cyclone.builder

import com.lordaren.cyclone.builder.adapter.WnsAdapter

/**
 * The long-connection channel Cyclone may send through; the base WnsAdapter sends nothing over it.
 */
class CycloneAdapter {
    @JvmField
    var wns: WnsAdapter = WnsAdapter()
}
