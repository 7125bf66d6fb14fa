/*
 * Field annotation, kept at runtime, that holds a uniform name string for the annotated field.
 */
package com.tencent.intoo.component.globjects.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface UniformName {
    String name();
}
