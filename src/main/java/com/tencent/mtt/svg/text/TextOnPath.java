/*
 * Draws a text string along an SVG path. The d string is parsed into an SvgPath and copied into
 * the inherited path on each fill pass, then the text is drawn twice along it, once after fill
 * preparation and once after stroke preparation.
 */
package com.tencent.mtt.svg.text;

import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import com.tencent.mtt.svg.path.SvgPath;

/**
 * textpath View implementation
 */
public class TextOnPath extends TextSpanOffset {

    SvgPath pathData;

    boolean hasPath = false;

    String side = "left";//right
    float startOffset = 0;

    public TextOnPath(View view) {
        super(view);
    }


    public void setPathData(String data) {
        pathData = new SvgPath(data);
        hasPath = true;
    }

    @Override
    public void prepareFill() {
        super.prepareFill();
        if (pathData != null) {
            path.set(pathData.getPath());
        }
    }

    @Override
    public void prepareStroke() {
        super.prepareStroke();
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (text != null) {
            float yOffset = 0;
            // Any side other than "left", null included, moves the text one font size below the
            // path, e.g. fontSize 16 gives a vertical offset of 16.
            if (!TextUtils.equals(side, "left")) {
                yOffset = fontSize;
            }
            // The canvas is shifted by dx horizontally and by the accumulated offset vertically,
            // and the shift applies to both draws.
            canvas.translate(dx, offset);
            prepareFill();
            canvas.drawTextOnPath(text, path, startOffset, yOffset, paint);
            prepareStroke();
            canvas.drawTextOnPath(text, path, startOffset, yOffset, paint);
        }
    }

    /**
     * side
     *
     * @param side left or right; any value other than left shifts the text by the font size
     */
    public void setSide(String side) {
        this.side = side;
    }

    /**
     * startOffset
     */
    public void setStartOffset(float startOffset) {
        this.startOffset = startOffset;
    }
}
