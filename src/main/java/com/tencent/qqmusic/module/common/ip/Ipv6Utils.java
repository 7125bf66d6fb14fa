/*
 * Checks for an IPv6 address through IPValidator and answers false for null without calling it.
 */
package com.tencent.qqmusic.module.common.ip;

import com.tencent.qqmusic.module.common.network.ip.IPValidator;

public final class Ipv6Utils {

    private Ipv6Utils() {
    }

    public static boolean isIpv6(String address) {
        return address != null && IPValidator.getInstance().isValidIpv6(address);
    }
}
