/*
 * Declares one callback that fills caller-supplied arrays with spectrum data for a playback time.
 * In and Out are runtime-kept marker annotations that tag which parameters are inputs and which
 * are outputs.
 */
package com.tencent.intoo.effect.fft;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface FftDataProvider {

    @Retention(RetentionPolicy.RUNTIME)
    public @interface Out {
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface In {
    }

    /**
     * presentationTimeMs and fallSpeed are only read, while prevFft and fft are non-null arrays
     * that the implementation writes into.
     */
    void glUpdateFftData(@In long presentationTimeMs, @In float fallSpeed, @Out @org.jetbrains.annotations.NotNull float[] prevFft, @Out @org.jetbrains.annotations.NotNull float[] fft);
}
