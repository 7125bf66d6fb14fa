/*
 * Keeps an ellipse's centre and two radii in pixels and adds a clockwise oval of them to the path
 * when filling is prepared.
 */
package com.tencent.mtt.svg.elippse;

import android.graphics.Path;

import com.tencent.mtt.svg.DefaultSvgViewImp;

/**
 * ellipse View implementation
 */
public class EllipseShape extends DefaultSvgViewImp {

  float cx = 0, cy = 0, rx = 0, ry = 0;

  public void setCx(float cx) {
    this.cx = cx;
  }

  public void setCy(float cy) {
    this.cy = cy;
  }

  public void setRx(float rx) {
    this.rx = rx;
  }

  public void setRy(float ry) {
    this.ry = ry;
  }

  @Override
  public void prepareFill() {
    super.prepareFill();
    // The bounding box runs from centre minus radius to centre plus radius on each axis: cx 50
    // with rx 20 gives left 30 and right 70.
    path.addOval(cx - rx, cy - ry, cx + rx, cy + ry, Path.Direction.CW);
  }
}
