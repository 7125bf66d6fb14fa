/*
 * Marker annotation with no members for classes, retained at runtime so reflection can find it,
 * and restricted to classes for Kotlin too.
 */
package com.tencent.blackkey.common.frameworks.moduler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationTarget;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@kotlin.annotation.Target(allowedTargets={AnnotationTarget.CLASS})
public abstract @interface Implementation
{
}
