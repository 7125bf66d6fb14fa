/*
 * Declares getters for an enabled flag, scale, color and base size.
 */
package com.bribetro.widget;

public interface LyricMetrics {
    boolean isEnabled();
    float getScale();
    int getColor();
    int getBaseSize();
}
