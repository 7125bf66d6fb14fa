/*
 * Builds the outline of an SVG rect into the inherited path, with square corners when both radii
 * are zero and rounded corners otherwise.
 */
package com.tencent.mtt.svg.rect;

import android.graphics.Path;
import android.graphics.RectF;

import com.tencent.mtt.svg.DefaultSvgViewImp;

/**
 * rect View implementation
 *
 */
public class RectShape extends DefaultSvgViewImp {

    float left = 0;
    float top = 0;
    float cornerX = 0, cornerY = 0;

    public RectShape() {

    }


    @Override
    public void prepareFill() {
        super.prepareFill();
        // Both radii zero gives a plain rectangle from (left, top), sized by the inherited width
        // and height.
        if (cornerX == 0 && cornerY == 0) {
            path.addRect(left, top, left + width, top + height, Path.Direction.CW);
        } else {
            float rx = cornerX, ry = cornerY;
            // A single nonzero radius is copied to the other axis, e.g. rx 0 and ry 8 give 8 by 8
            // corners.
            if (rx == 0) {
                rx = ry;
            } else if (ry == 0) {
                ry = rx;
            }
            // Each radius is capped at half its side, e.g. width 20 with rx 15 gives rx 10.
            if (rx > width / 2) {
                rx = width / 2;
            }
            if (ry > height / 2) {
                ry = height / 2;
            }
            path.addRoundRect(new RectF(left, top, left + width, top + height), rx, ry, Path.Direction.CW);
        }
    }

    /**
     * Position is kept locally as left and top and is not passed to the superclass.
     */
    @Override
    public void setX(float x) {
        left = x;
    }

    @Override
    public void setY(float y) {
        top = y;
    }

    /**
     * rx
     *
     */
    public void setCornerX(float cornerX) {
        this.cornerX = cornerX;
    }

    /**
     * ry
     *
     */
    public void setCornerY(float cornerY) {
        this.cornerY = cornerY;
    }


}
