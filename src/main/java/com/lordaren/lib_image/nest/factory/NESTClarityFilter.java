/*
 * Drives two native filters behind one object. init, setClarityValue and release each fan out to
 * both passes, and process feeds the output of the gamma whiten pass into the HSV pass. The class
 * does not extend FilterBase itself. Each pass is a private FilterBase subclass, and the HSV one
 * extends the plain one while overriding all three of its native hooks.
 */
package com.lordaren.lib_image.nest.factory;

import com.lordaren.lib_image.nest.NESTImageFilterInterface;

/**
 * Clarity: the native gamma whiten pass, then its HSV form, each at its own strength. A strength
 * of 0 skips its pass; before init or after release the frame passes through.
 */
public class NESTClarityFilter {
    private final GammaWhitenFilter gammaWhitenFilter = new GammaWhitenFilter();
    private final GammaWhitenHSVFilter gammaWhitenHSVFilter = new GammaWhitenHSVFilter();

    public void init() {
        gammaWhitenFilter.init();
        gammaWhitenHSVFilter.init();
    }

    /**
     * Passes 0 for both rotation arguments, along with the frame's width and height. For example,
     * setClarityValue(0.5f, 0f) runs only the gamma whiten pass, and with both strengths at 0 the
     * input texture id is returned unchanged.
     */
    public int process(int texture, int viewWidth, int viewHeight, int width, int height) {
        int result = texture;
        if (gammaWhitenFilter.getIntensity() != 0f) {
            result = gammaWhitenFilter.process(result, 0, 0, width, height);
        }
        if (gammaWhitenHSVFilter.getIntensity() != 0f) {
            result = gammaWhitenHSVFilter.process(result, 0, 0, width, height);
        }
        return result;
    }

    public void setClarityValue(float gammaWhiten, float gammaWhitenHSV) {
        gammaWhitenFilter.setIntensity(gammaWhiten);
        gammaWhitenHSVFilter.setIntensity(gammaWhitenHSV);
    }

    public void release() {
        gammaWhitenFilter.destroy();
        gammaWhitenHSVFilter.destroy();
    }

    private static class GammaWhitenFilter extends FilterBase {
        @Override
        protected long createNativeFilter() {
            return NESTImageFilterInterface.GammaWhitenFilterCreate();
        }

        @Override
        protected void setNativeIntensity(long nativeFilter, float intensity) {
            NESTImageFilterInterface.GammaWhitenFilterSetupIntensity(nativeFilter, intensity);
        }

        @Override
        protected void releaseNativeFilter(long nativeFilter) {
            NESTImageFilterInterface.GammaWhitenFilterRelease(nativeFilter);
        }
    }

    /**
     * All three native hooks are overridden here, so this pass creates, tunes and releases only
     * the HSV native, never the plain gamma whiten one.
     */
    private static class GammaWhitenHSVFilter extends GammaWhitenFilter {
        @Override
        protected long createNativeFilter() {
            return NESTImageFilterInterface.GammaWhitenHSVFilterCreate();
        }

        @Override
        protected void setNativeIntensity(long nativeFilter, float intensity) {
            NESTImageFilterInterface.GammaWhitenHSVFilterSetupIntensity(nativeFilter, intensity);
        }

        @Override
        protected void releaseNativeFilter(long nativeFilter) {
            NESTImageFilterInterface.GammaWhitenHSVFilterRelease(nativeFilter);
        }
    }
}
