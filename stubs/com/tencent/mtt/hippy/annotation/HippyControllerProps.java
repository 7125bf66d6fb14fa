package com.tencent.mtt.hippy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the Hippy SDK's prop annotation (the Hippy engine is not available here): marks a
 * controller's setter for one view prop, with the value type and its default.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HippyControllerProps {

    String NUMBER = "number";
    String STRING = "string";
    String BOOLEAN = "boolean";
    String MAP = "map";
    String ARRAY = "array";

    String name();

    String defaultType() default "";

    double defaultNumber() default 0;

    String defaultString() default "";

    boolean defaultBoolean() default false;
}
