/*
 * Source-only set of int codes for push message kinds. UNSPECIFIED and LEGACY are marked
 * deprecated.
 */
package com.tencent.qqmusicbaby.push;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)

public @interface PushMessageType {
    @Deprecated
    int UNSPECIFIED = 0;

    int PRIMARY = 1;

    @Deprecated
    int LEGACY = 3;

    int ALT_ONE = 4;

    int ALT_TWO = 5;

    int ALT_THREE = 6;

    int ALT_FOUR = 7;
}
