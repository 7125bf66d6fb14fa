package com.tencent.intoo.media_edc_tools;

/**
 * Stand-in for the loader of the media_edc_tools native library (MediaInfo, Mp4Muxer,
 * Mp4Remuxer, ImagesCombine). There is no native library on the JVM: under Robolectric the
 * natives of this package are instrumented and give Robolectric's default answers (nothing in the
 * program calls them), so there is nothing to load.
 */
public final class NativeLibraryLoader {
    private NativeLibraryLoader() {
    }

    public static void load() {
    }
}
