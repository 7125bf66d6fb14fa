package com.tencent.intoo.story.config;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 15}, bv = {1, 0, 3}, k = 2, d1 = {"\0\n\n\0\n\u0002\u0010\b\n\u0002\b\u0007\"\u000e\u0010\0\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0002\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0003\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0004\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0005\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0006\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0007\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\b"}, d2 = {"SHAPE_TYPE_16_to_9", "", "SHAPE_TYPE_1_to_1", "SHAPE_TYPE_3_to_4", "SHAPE_TYPE_4_to_3", "SHAPE_TYPE_9_to_16", "SHAPE_TYPE_CIRCLE", "SHAPE_TYPE_NONE", "lib_movie_release"})
public final class ShapeTypes {
    public static final int SHAPE_TYPE_16_to_9 = 0;
    public static final int SHAPE_TYPE_1_to_1 = 1;
    public static final int SHAPE_TYPE_3_to_4 = 2;
    public static final int SHAPE_TYPE_4_to_3 = 3;
    public static final int SHAPE_TYPE_9_to_16 = 4;
    public static final int SHAPE_TYPE_CIRCLE = 5;
    public static final int SHAPE_TYPE_NONE = 6;
}
