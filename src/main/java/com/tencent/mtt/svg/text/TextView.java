/*
 * Provides the view for an SVG text element, backed by a plain TextPainter with no offset or path
 * handling.
 */
package com.tencent.mtt.svg.text;

import android.content.Context;

import com.tencent.mtt.svg.SVGView;
import com.tencent.mtt.svg.SvgViewImp;

/**
 * text view
 */
public class TextView extends SVGView {

    public TextView(Context context) {
        super(context);
    }

    @Override
    public SvgViewImp createViewImp() {
        return new TextPainter();
    }
}
