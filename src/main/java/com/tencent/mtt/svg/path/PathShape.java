/*
 * Draws a path element: before both fill and stroke, the working path is replaced with the one
 * parsed from the d data.
 */
package com.tencent.mtt.svg.path;

import com.tencent.mtt.svg.DefaultSvgViewImp;

/**
 * path View implementation: the shape is the parsed d attribute.
 */
public class PathShape extends DefaultSvgViewImp {

  SvgPath pathData;

  public void setPathData(String data) {
    pathData = new SvgPath(data);
  }

  @Override
  public void prepareFill() {
    super.prepareFill();
    if (pathData != null) {
      // The fill type in place before the copy is saved and restored, so the parsed path's own
      // fill type does not replace it.
      android.graphics.Path.FillType type = path.getFillType();
      path.set(pathData.getPath());
      path.setFillType(type);
    }
  }

  @Override
  public void prepareStroke() {
    super.prepareStroke();
    if (pathData != null) {
      path.set(pathData.getPath());
    }
  }
}
