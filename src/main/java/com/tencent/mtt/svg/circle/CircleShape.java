/*
 * Keeps a circle's centre and radius, set in pixels by its controller, and adds a clockwise circle
 * of them to the path when filling is prepared.
 */
package com.tencent.mtt.svg.circle;

import android.graphics.Path;

import com.tencent.mtt.svg.DefaultSvgViewImp;

/**
 * circle View implementation
 */
public class CircleShape extends DefaultSvgViewImp {

  float cx = 0, cy = 0, r = 0;

  public void setCx(float cx) {
    this.cx = cx;
  }

  public void setCy(float cy) {
    this.cy = cy;
  }

  public void setR(float r) {
    this.r = r;
  }

  @Override
  public void prepareFill() {
    super.prepareFill();
    path.addCircle(cx, cy, r, Path.Direction.CW);
  }
}
