/*
 * Interface with optional init and reset hooks whose default bodies do nothing, plus a nested
 * class whose static forms of both hooks also do nothing.
 */
package com.tencent.qqmusicplayerprocess.network.dns.source;


public interface DnsSourceLifecycle {
    default void onInit() {
    }

    default void onReset() {
    }

    final class DnsSourceLifecycleImpls {
        public static void onInit(DnsSourceLifecycle lifecycle) {
        }

        public static void onReset(DnsSourceLifecycle lifecycle) {
        }
    }
}
