/*
 * Holds private default dimensions of 480 for both height and width.
 */
package com.tencent.intoo.effect.movie.impl;

public final class MovieDefaults {
    private static final int DEFAULT_HEIGHT = 480;
    private static final int DEFAULT_WIDTH = 480;
}
