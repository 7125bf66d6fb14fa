/*
 * Every constant below is copied from the app's R, so it always equals the app's value. Renaming
 * or removing an attribute, id or layout in the app's resources stops this class from compiling
 * until the matching line changes. The nested classes group the constants by resource kind, the
 * way R does.
 */
package com.bribetro;

import com.tencent.qqmusicbaby.R;

/**
 * The lyric library's resources under the names its views read, over the app's generated R
 * (res/values/attrs_lyric.xml).
 */
public final class LyricR {

    /**
     * In Android's styleable convention, each int[] lists attribute resource ids, and each
     * Name_attr int is that attribute's position in its own array, which is also the index to read
     * from the TypedArray built from that array. An index is valid only with its own array, so
     * LyricUI20_* indices must not be used with LyricSelector.
     */
    public static final class Styleable {
        public static final int[] LyricUI20 = R.styleable.LyricUI20;
        public static final int LyricUI20_lyric_name = R.styleable.LyricUI20_lyric_name;
        public static final int LyricUI20_lyric_refresh_interval = R.styleable.LyricUI20_lyric_refresh_interval;
        public static final int LyricUI20_lyric_font_size_n = R.styleable.LyricUI20_lyric_font_size_n;
        public static final int LyricUI20_lyric_font_size_h = R.styleable.LyricUI20_lyric_font_size_h;
        public static final int LyricUI20_lyric_font_size_tr = R.styleable.LyricUI20_lyric_font_size_tr;
        public static final int LyricUI20_lyric_color_n = R.styleable.LyricUI20_lyric_color_n;
        public static final int LyricUI20_lyric_color_h = R.styleable.LyricUI20_lyric_color_h;
        public static final int LyricUI20_lyric_color_tr = R.styleable.LyricUI20_lyric_color_tr;
        public static final int LyricUI20_lyric_font_bold_n = R.styleable.LyricUI20_lyric_font_bold_n;
        public static final int LyricUI20_lyric_font_bold_h = R.styleable.LyricUI20_lyric_font_bold_h;
        public static final int LyricUI20_lyric_font_bold_tr = R.styleable.LyricUI20_lyric_font_bold_tr;
        public static final int LyricUI20_lyric_enable_qrc = R.styleable.LyricUI20_lyric_enable_qrc;
        public static final int LyricUI20_lyric_horizontal_gravity = R.styleable.LyricUI20_lyric_horizontal_gravity;
        public static final int LyricUI20_lyric_vertical_gravity = R.styleable.LyricUI20_lyric_vertical_gravity;
        public static final int LyricUI20_lyric_line_margin = R.styleable.LyricUI20_lyric_line_margin;
        public static final int LyricUI20_lyric_sentence_margin = R.styleable.LyricUI20_lyric_sentence_margin;
        public static final int LyricUI20_lyric_tr_margin = R.styleable.LyricUI20_lyric_tr_margin;
        public static final int LyricUI20_lyric_line_num = R.styleable.LyricUI20_lyric_line_num;
        public static final int LyricUI20_lyric_sentence_num = R.styleable.LyricUI20_lyric_sentence_num;
        public static final int LyricUI20_lyric_shadow = R.styleable.LyricUI20_lyric_shadow;
        public static final int LyricUI20_lyric_shadow_radius = R.styleable.LyricUI20_lyric_shadow_radius;
        public static final int LyricUI20_lyric_shadow_dx = R.styleable.LyricUI20_lyric_shadow_dx;
        public static final int LyricUI20_lyric_shadow_dy = R.styleable.LyricUI20_lyric_shadow_dy;
        public static final int LyricUI20_lyric_shadow_color = R.styleable.LyricUI20_lyric_shadow_color;
        public static final int LyricUI20_lyric_stroke = R.styleable.LyricUI20_lyric_stroke;

        /**
         * The LyricSelector attribute set; its four padding indices point into this array, not
         * into LyricUI20.
         */
        public static final int[] LyricSelector = R.styleable.LyricSelector;
        public static final int LyricSelector_lyric_padding_top = R.styleable.LyricSelector_lyric_padding_top;
        public static final int LyricSelector_lyric_padding_left = R.styleable.LyricSelector_lyric_padding_left;
        public static final int LyricSelector_lyric_padding_right = R.styleable.LyricSelector_lyric_padding_right;
        public static final int LyricSelector_lyric_padding_bottom = R.styleable.LyricSelector_lyric_padding_bottom;
    }

    /**
     * These view ids come from the app's R, so they are the same values the app's layouts assign.
     */
    public static final class Id {
        public static final int lyric_selector_lyric = R.id.lyric_selector_lyric;
        public static final int lyric_selector_start_bar = R.id.lyric_selector_start_bar;
        public static final int lyric_selector_end_bar = R.id.lyric_selector_end_bar;
    }

    /**
     * A layout resource id, usable wherever a layout id is expected, such as
     * LayoutInflater.inflate.
     */
    public static final class Layout {
        public static final int lyric_selector_container = R.layout.lyric_selector_container;
    }

    /**
     * This is a separate class from Id despite the near-identical name: inner_lyric_view is
     * reached only as LyricR.id.inner_lyric_view, and LyricR.Id has no such field.
     */
    public static final class id {
        public static final int inner_lyric_view = R.id.inner_lyric_view;
    }
}
