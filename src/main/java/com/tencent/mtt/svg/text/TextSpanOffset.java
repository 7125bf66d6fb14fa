/*
 * Adds vertical offset tracking for text spans, keeping the owning view so computeOffset can walk
 * its parent.
 */
package com.tencent.mtt.svg.text;

import android.view.View;

import com.tencent.mtt.svg.SVGView;
import com.tencent.mtt.svg.SvgViewable;

/**
 * tspan View implementation
 */
public class TextSpanOffset extends TextPainter {

    View view;
    float offset = 0;

    public TextSpanOffset(View view) {
        this.view = view;
    }

    /**
     * offset is the sum of this span's dy, the parent's dy and the dy of every earlier sibling,
     * e.g. parent 5, siblings 3 and 4, own 2 give 14. The parent and siblings must hold
     * TextPainter impls for the casts to hold.
     */
    protected void computeOffset() {

        SVGView grandParent = (SVGView) view.getParent();


        offset = dy + ((TextPainter) grandParent.getViewImp()).getDy();
        for (int i = 0; i < grandParent.getChildCount(); i++) {
            if (grandParent.getChildAt(i) == view) {
                break;
            } else {
                TextPainter javaView = ((TextPainter) ((SvgViewable) grandParent.getChildAt(i)).getViewImp());
                javaView.getDy();
                offset += javaView.getDy();
            }
        }
    }
}
