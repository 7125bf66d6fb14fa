/*
 * Declares a marker annotation with no elements, kept at runtime so reflection can read it.
 */
package com.tencent.intoo.effect.auxiliary;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AuxiliaryType {
}
