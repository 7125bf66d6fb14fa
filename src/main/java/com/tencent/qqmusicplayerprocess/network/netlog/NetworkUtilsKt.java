/*
 * Classifies an error code as a broken network when it matches one of four fixed codes or the wns
 * adapter flags it.
 */
package com.tencent.qqmusicplayerprocess.network.netlog;

import com.tencent.qqmusic.module.common.util.ObjectUtils;
import com.lordaren.cyclone.Cyclone;


public final class NetworkUtilsKt {
    public static final boolean isNetBroken(int eCode) {
        return ObjectUtils.containsAnyVarargs(Integer.valueOf(eCode), new Integer[]{1100008, 1100016, 1000012, 1100010}) || Cyclone.adapter.wns.isNetErrorCode(eCode);
    }
}
