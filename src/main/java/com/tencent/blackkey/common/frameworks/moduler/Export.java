package com.tencent.blackkey.common.frameworks.moduler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a manager that the app's manager mapping exports; config names the class its
 * IModularContext.getConfig hands it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Export {
    Class<?> config() default NoConfig.class;
}
