/*
 * Fixed integer constants grouped by kind in non-instantiable holder classes.
 */
package com.tencent.intoo.effect.render;

public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class Attr {
        public static final int backgroundColor = 2130837562;

        private Attr() {
        }
    }

    public static final class StringRes {
        public static final int app_name = 2131558447;

        private StringRes() {
        }
    }

    public static final class Styleable {
        /**
         * Holds the same value as Attr.backgroundColor.
         */
        public static final int[] MagicEffectView = new int[]{2130837562};
        /**
         * Index of that value in MagicEffectView; it must stay in step with the array order.
         */
        public static final int MagicEffectView_backgroundColor = 0;

        private Styleable() {
        }
    }
}
