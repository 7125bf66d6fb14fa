/*
 * Provides the view for an SVG textPath, backed by a TextOnPath that receives this view as its
 * owner.
 */
package com.tencent.mtt.svg.text;

import android.content.Context;

import com.tencent.mtt.svg.SVGView;
import com.tencent.mtt.svg.SvgViewImp;

/**
 * textpath View
 */
public class TextPath extends SVGView {

    public TextPath(Context context) {
        super(context);
    }

    @Override
    public SvgViewImp createViewImp() {
        return new TextOnPath(this);
    }
}
