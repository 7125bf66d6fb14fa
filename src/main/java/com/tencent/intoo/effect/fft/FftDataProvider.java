package com.tencent.intoo.effect.fft;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.Metadata;

@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0$\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\t\n\0\n\u0002\u0010\u0007\n\0\n\u0002\u0010\u0014\n\u0002\b\u0004\bf\u0018\u00002\u00020\u0001:\u0002\u000b\fJ0\u0010\u0002\u001a\u00020\u00032\b\b\u0001\u0010\u0004\u001a\u00020\u00052\b\b\u0001\u0010\u0006\u001a\u00020\u00072\b\b\u0001\u0010\b\u001a\u00020\t2\b\b\u0001\u0010\n\u001a\u00020\tH&\u00a8\u0006\r", d2 = {"Lcom/tencent/intoo/effect/fft/FftDataProvider;",
        "", "glUpdateFftData", "", "presentationTimeMs", "", "fallSpeed", "", "prevFft", "", "fft", "In", "Out",
        "lib_lyric_release"})
public interface FftDataProvider {

    @Retention(RetentionPolicy.RUNTIME)
    @Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0\n\n\u0002\u0018\u0002\n\u0002\u0010\u001b\n\0\b\u0086\u0002\u0018\u00002\u00020\u0001B\0\u00a8\u0006\u0002", d2 = {"Lcom/tencent/intoo/effect/fft/FftDataProvider$Out;",
            "", "lib_lyric_release"})
    public @interface Out {
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0\n\n\u0002\u0018\u0002\n\u0002\u0010\u001b\n\0\b\u0086\u0002\u0018\u00002\u00020\u0001B\0\u00a8\u0006\u0002", d2 = {"Lcom/tencent/intoo/effect/fft/FftDataProvider$In;",
            "", "lib_lyric_release"})
    public @interface In {
    }

    void glUpdateFftData(@In long presentationTimeMs, @In float fallSpeed, @Out @org.jetbrains.annotations.NotNull float[] prevFft, @Out @org.jetbrains.annotations.NotNull float[] fft);
}
