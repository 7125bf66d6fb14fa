/*
 * Single no-argument callback for reporting that a permission was denied.
 */
package com.lordaren.cyclone.builder.monitor;

public interface MiuiMonitor {
   void permissionDenied();
}
