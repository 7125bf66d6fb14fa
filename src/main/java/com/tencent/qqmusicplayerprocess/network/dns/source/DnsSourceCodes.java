/*
 * Declares two string constants, "4" and "6", inside an annotation type.
 */
package com.tencent.qqmusicplayerprocess.network.dns.source;

public @interface DnsSourceCodes {
    public static final String valueFour = "4";
    public static final String valueSix = "6";
}
