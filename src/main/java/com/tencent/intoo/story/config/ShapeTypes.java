/*
 * Integer codes for shapes: five aspect ratios, then circle and none, numbered 0 through 6 in that
 * order.
 */
package com.tencent.intoo.story.config;

public final class ShapeTypes {
    public static final int SHAPE_TYPE_16_to_9 = 0;
    public static final int SHAPE_TYPE_1_to_1 = 1;
    public static final int SHAPE_TYPE_3_to_4 = 2;
    public static final int SHAPE_TYPE_4_to_3 = 3;
    public static final int SHAPE_TYPE_9_to_16 = 4;
    public static final int SHAPE_TYPE_CIRCLE = 5;
    public static final int SHAPE_TYPE_NONE = 6;
}
