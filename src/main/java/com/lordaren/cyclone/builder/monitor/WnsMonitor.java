package com.lordaren.cyclone.builder.monitor;

/**
 * Listens to a WNS channel (WnsAdapter.monitor); the base channel reports nothing.
 */
public interface WnsMonitor {
}
