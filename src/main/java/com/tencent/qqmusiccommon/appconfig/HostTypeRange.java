/*
 * Declares host type bounds 0 to 5, plus -1 for an unset value, as constants on a source-only
 * annotation that marks the setHostType parameter.
 */
package com.tencent.qqmusiccommon.appconfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HostTypeRange {
    int MAX_HOST_TYPE = 5;

    int MIN_HOST_TYPE = 0;

    int HOST_TYPE_UNSET = -1;
}
