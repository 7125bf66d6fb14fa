package com.tencent.mtt.hippy.adapter.image;

/**
 * Stand-in for the Hippy SDK's image loader adapter (the Hippy engine is not available here): the
 * app's hook for local and fetched images.
 */
public abstract class HippyImageLoader {

    public interface Callback {
        void onRequestSuccess(HippyDrawable drawable);

        void onRequestFail(Throwable throwable, String source);
    }

    public abstract HippyDrawable getImage(String source, Object param);

    public abstract void fetchImage(String url, Callback requestListener, Object param);

    public void destroyIfNeed() {
    }
}
