package com.tencent.qqmusic.module.common.util;

import com.tencent.qqmusic.module.common.network.ip.IPValidator;

public final class DomainUtil {

    private DomainUtil() {
    }

    /** True for a host name or an IPv4 address, false for an IPv6 address. */
    public static boolean isV4Domain(String domain) {
        return domain != null && !IPValidator.getInstance().isValidIpv6(domain);
    }
}
