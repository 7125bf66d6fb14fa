package com.tencent.mtt.hippy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the Hippy SDK's module annotation (the Hippy engine is not available here): the name
 * under which the JS side calls a native module.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HippyNativeModule {

    enum Thread {
        DOM, BRIDGE
    }

    String name();

    Thread thread() default Thread.BRIDGE;
}
