package com.tencent.qqmusic.framework.hippy;

import com.tencent.qqmusic.framework.module.interfaces.hippy.IHippyInterfaces;

import kotlin.Metadata;

@Metadata(k = 1, mv = {1, 1, 13}, bv = {1, 0, 3}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0003", d2 = {"Lcom/tencent/qqmusic/framework/hippy/HippyService;", "Lcom/tencent/qqmusic/framework/module/interfaces/hippy/IHippyInterfaces;", "()V", "hippy_release"})
public final class HippyInterfacesImpl implements IHippyInterfaces {
}
