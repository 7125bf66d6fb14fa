package com.lordaren.cyclone.builder.adapter

/**
 * The parameters a WNS channel starts with (WnsAdapter.initConfig); the base channel takes none.
 */
class WnsInitConfig
