package com.tencent.qqmusicplayerprocess.network.netlog;

import com.tencent.qqmusic.module.common.util.ObjectUtils;
import com.lordaren.cyclone.Cyclone;

import kotlin.Metadata;

@Metadata(k = 2, mv = {1, 1, 13}, bv = {1, 0, 3}, d1 = "\0\u000e\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0010\b\n\0\u001a\u000e\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003\u00a8\u0006\u0004", d2 = {"isNetBroken", "", "eCode", "", "lib_release"})
public final class NetworkUtilsKt {
    public static final boolean isNetBroken(int eCode) {
        return ObjectUtils.containsAnyVarargs(Integer.valueOf(eCode), new Integer[]{1100008, 1100016, 1000012, 1100010}) || Cyclone.adapter.wns.isNetErrorCode(eCode);
    }
}
