/*
 * Hosts an SVG line element, handing it a LineShape whose end points LineController's props then
 * set.
 */
package com.tencent.mtt.svg.line;

import android.content.Context;

import com.tencent.mtt.svg.BaseView;
import com.tencent.mtt.svg.SvgViewImp;

/**
 * line View
 */
public class Line extends BaseView {

  public Line(Context context) {
    super(context);
  }

  @Override
  public SvgViewImp createViewImp() {
    return new LineShape();
  }
}
