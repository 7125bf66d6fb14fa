/*
 * Groups fixed integer identifiers into nested holder classes for app strings, styleables,
 * attributes and error strings. Every class has a private constructor, so none of them can be
 * instantiated.
 */
package com.tencent.intoo.effect.movie;

/**
 * Helper class to centralize identifier lookups
 */
@SuppressWarnings("unused")
public final class ResourceIds {
    private ResourceIds() {
    }

    /**
     * App Strings
     */
    public static final class AppStrings {
        private AppStrings() {
        }

        public static final int app_name = 2131558447;
    }

    @SuppressWarnings("unused")
    public static final class Styleable {
        private Styleable() {
        }

        /**
         * The styleable array holds one element, and that element equals
         * Attributes.backgroundColor.
         */
        public static final int MagicEffectView[] = {2130837562};
        /**
         * An index into MagicEffectView; index 0 selects its only element, the backgroundColor
         * attribute.
         */
        public static final int MagicEffectView_backgroundColor = 0;
    }

    /**
     * Attributes
     */
    @SuppressWarnings("unused")
    public static final class Attributes {
        private Attributes() {
        }

        public static final int backgroundColor = 2130837562;
    }

    /**
     * Error Strings
     */
    public static final class ErrorStrings {
        private ErrorStrings() {
        }

        public static final int decode_video_error = 2131099746;
    }
}
