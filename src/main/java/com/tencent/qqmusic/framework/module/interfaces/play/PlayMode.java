package com.tencent.qqmusic.framework.module.interfaces.play;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.Metadata;

@Metadata(k = 1, mv = {1, 1, 13}, bv = {1, 0, 3}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\u001b\n\u0002\b\u0002\b\u0087\u0002\u0018\0 \u00022\u00020\u0001:\u0001\u0002B\0\u00a8\u0006\u0003", d2 = {"Lcom/tencent/qqmusic/framework/module/interfaces/play/PlayMode;", "", "Companion", "framework_release"})
@Retention(RetentionPolicy.SOURCE)
public @interface PlayMode {

    Companion COMPANION = Companion.INSTANCE;
    public static final int PLAYLIST = -1;
    public static final int RANDOM = 0;
    public static final int REPEAT = 1;

    @Metadata(k = 1, mv = {1, 1, 13}, bv = {1, 0, 3}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0003\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0007", d2 = {"Lcom/tencent/qqmusic/framework/module/interfaces/play/PlayMode$Companion;", "", "()V", "playlist", "", "random", "repeat", "framework_release"})
    public static final class Companion {
        public static final int PLAYLIST = -1;
        public static final int RANDOM = 0;
        public static final int REPEAT = 1;
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }
}
