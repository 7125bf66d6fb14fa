/*
 * Annotation listing three int play-mode values, -1, 0 and 1; Companion repeats the same
 * constants, and COMPANION refers to its single instance.
 */
package com.tencent.qqmusic.framework.module.interfaces.play;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;


/**
 * SOURCE retention means the annotation is dropped at compile time.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PlayMode {

    Companion COMPANION = Companion.INSTANCE;
    public static final int PLAYLIST = -1;
    public static final int RANDOM = 0;
    public static final int REPEAT = 1;

    public static final class Companion {
        public static final int PLAYLIST = -1;
        public static final int RANDOM = 0;
        public static final int REPEAT = 1;
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }
}
