/*
 * Declares an empty marker annotation that is kept for runtime reflection.
 */
package com.tencent.intoo.story.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ScreenTypeAnnotation {
}
