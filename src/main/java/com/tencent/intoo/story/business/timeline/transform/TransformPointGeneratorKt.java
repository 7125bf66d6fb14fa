package com.tencent.intoo.story.business.timeline.transform;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 15}, bv = {1, 0, 3}, k = 2, d1 = {"\0\u0010\n\0\n\u0002\u0010\u000b\n\u0002\b\u0003\n\u0002\u0010\u000e\n\0\"\u0014\u0010\0\u001a\u00020\u00018BX\u0082\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0002\u0010\u0003\"\u000e\u0010\u0004\u001a\u00020\u0005X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006"}, d2 = {"DEBUG", "", "getDEBUG", "()Z", "TAG", "", "lib_movie_release"})
public final class TransformPointGeneratorKt {
    private static final String TAG = "TemplateTransformPointGenerator";

    public static final boolean getDEBUG() {
        return true;
    }
}
