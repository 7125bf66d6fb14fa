/*
 * Provides the view for an SVG rect; createViewImp supplies a RectShape that holds and draws its
 * geometry.
 */
package com.tencent.mtt.svg.rect;

import android.content.Context;

import com.tencent.mtt.svg.BaseView;
import com.tencent.mtt.svg.SvgViewImp;

/**
 * rect View
 */
public class Rect extends BaseView {

    public Rect(Context context) {
        super(context);
    }

    @Override
    public SvgViewImp createViewImp() {
        return new RectShape();
    }
}
