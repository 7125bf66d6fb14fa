/*
 * Provides the view for an SVG tspan, backed by a TextSpanOffset that keeps this view to inspect
 * its parent.
 */
package com.tencent.mtt.svg.text;

import android.content.Context;

import com.tencent.mtt.svg.BaseView;
import com.tencent.mtt.svg.SvgViewImp;

/**
 * tspan View
 */
public class TSpan extends BaseView {
    public TSpan(Context context) {
        super(context);
    }

    @Override
    public SvgViewImp createViewImp() {
        return new TextSpanOffset(this);
    }
}
