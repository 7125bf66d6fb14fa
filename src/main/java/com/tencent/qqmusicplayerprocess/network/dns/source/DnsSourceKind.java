/*
 * Holds five int constants, 0 through 4, in an annotation with source retention, so its uses on
 * code are dropped at compile time and reflection cannot see them.
 */
package com.tencent.qqmusicplayerprocess.network.dns.source;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DnsSourceKind {
    public static final int valueZero = 0;
    public static final int valueOne = 1;
    public static final int valueTwo = 2;
    public static final int valueThree = 3;
    public static final int valueFour = 4;
}
