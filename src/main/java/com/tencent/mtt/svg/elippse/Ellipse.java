/*
 * The Ellipse view; its drawing is done by the EllipseShape that createViewImp makes.
 */
package com.tencent.mtt.svg.elippse;

import android.content.Context;

import com.tencent.mtt.svg.BaseView;
import com.tencent.mtt.svg.SvgViewImp;

/**
 * ellipse View
 */
public class Ellipse extends BaseView {

  public Ellipse(Context context) {
    super(context);
  }

  @Override
  public SvgViewImp createViewImp() {
    return new EllipseShape();
  }
}
