package com.tencent.intoo.media_edc_tools;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native side of Mp4Remuxer (media_edc_tools), registered in
 * robolectric.properties. It does no MP4 parsing: muxTo writes the added sources one after the
 * other into the output file and reports progress through the class's own native callback.
 * Return codes: 0 success, -1 unreadable source or no source, -2 output not writable.
 */
@Implements(Mp4Remuxer.class)
public class ShadowMp4Remuxer {
    private static final int NOTIFY_PROGRESS = 1;

    private Object weakThiz;
    private final List<File> sources = new ArrayList<>();
    private boolean progressEnabled;

    @Implementation
    protected static void native_init() {
    }

    @Implementation
    protected void native_create(Object weakRemuxer) {
        weakThiz = weakRemuxer;
        Mp4Remuxer remuxer = ((java.lang.ref.WeakReference<Mp4Remuxer>) weakRemuxer).get();
        ReflectionHelpers.setField(remuxer, "mNativeContext", 1L);
    }

    @Implementation
    protected void native_release() {
        Mp4Remuxer remuxer = ((java.lang.ref.WeakReference<Mp4Remuxer>) weakThiz).get();
        if (remuxer != null) {
            ReflectionHelpers.setField(remuxer, "mNativeContext", 0L);
        }
    }

    @Implementation
    protected void native_setCrop(int left, int top, int right, int bottom) {
    }

    @Implementation
    protected void native_enforceRepack(boolean enabled) {
    }

    @Implementation
    protected int native_addSource(String filePath) {
        File file = new File(filePath);
        if (!file.canRead()) {
            return -1;
        }
        sources.add(file);
        return 0;
    }

    @Implementation
    protected void native_setProgressUpdateConfig(boolean enabled, int interval) {
        progressEnabled = enabled;
    }

    @Implementation
    protected int native_muxTo(String outputPath) {
        if (sources.isEmpty()) {
            return -1;
        }
        try (OutputStream out = new FileOutputStream(outputPath)) {
            byte[] buffer = new byte[8192];
            for (int i = 0; i < sources.size(); i++) {
                try (InputStream in = new FileInputStream(sources.get(i))) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                if (progressEnabled) {
                    int progress = (i + 1) * 100 / sources.size();
                    ReflectionHelpers.callStaticMethod(Mp4Remuxer.class, "postEventFromNative",
                            ClassParameter.from(Object.class, weakThiz),
                            ClassParameter.from(int.class, NOTIFY_PROGRESS),
                            ClassParameter.from(int.class, progress),
                            ClassParameter.from(int.class, 0),
                            ClassParameter.from(Object.class, null));
                }
            }
            return 0;
        } catch (IOException e) {
            return -2;
        }
    }
}
