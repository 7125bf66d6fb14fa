package com.tencent;

import android.os.Build;

/**
 * create retrieverproxy class,the proxy class can decide use android MediaMetadataRerieve's class
 * 创建 MediaMetadataRerieverProxy 类 ,这个是代理类.会根据参数偶有可能选择sdk默认实现还是使用降级实现
 * @hide
 */
public class MediaMetadataRetrieverProxy {

    private static final String TAG = "MediaMetadataRetrieverProxy";

    /**
     * Any branch may build the native retriever, whose constructor can throw UnsatisfiedLinkError.
     */
    public static IMediaMetadataRetriever createMediaMetadataRetriever(boolean useDefaultImplement, ILibLoader libLoader) throws UnsatisfiedLinkError {
        if (!useDefaultImplement) {
            return new NativeMetadataRetrieverImpl(libLoader);
        }
        // Android's retriever is used only from API 10; older devices get the native one even when
        // the default is requested.
        if (Build.VERSION.SDK_INT >= 10) {
            return new AndroidMetadataRetrieverImpl();
        }
        return new NativeMetadataRetrieverImpl(libLoader);
    }
}
