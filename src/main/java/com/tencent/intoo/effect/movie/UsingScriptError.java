/*
 * Marker annotation with no elements, retained at runtime so reflection can detect it.
 */
package com.tencent.intoo.effect.movie;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface UsingScriptError {
}
