/*
 * Keeps a line's two end points in pixels and builds a single segment from them at stroke time;
 * fill is off, so only the stroke shows.
 */
package com.tencent.mtt.svg.line;

import com.tencent.mtt.svg.DefaultSvgViewImp;

/**
 * line View implementation: a line is only stroked.
 */
public class LineShape extends DefaultSvgViewImp {

  float x1 = 0, y1 = 0, x2 = 0, y2 = 0;

  public void setX1(float x1) {
    this.x1 = x1;
  }

  public void setY1(float y1) {
    this.y1 = y1;
  }

  public void setX2(float x2) {
    this.x2 = x2;
  }

  public void setY2(float y2) {
    this.y2 = y2;
  }

  @Override
  public boolean shouldFill() {
    return false;
  }

  @Override
  public void prepareStroke() {
    super.prepareStroke();
    // Reset after the base preparation, so the path holds only the segment from (x1, y1) to (x2,
    // y2).
    path.reset();
    path.moveTo(x1, y1);
    path.lineTo(x2, y2);
  }
}
