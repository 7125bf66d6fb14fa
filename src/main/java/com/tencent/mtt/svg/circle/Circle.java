/*
 * The Circle view; its drawing is done by the CircleShape that createViewImp makes.
 */
package com.tencent.mtt.svg.circle;

import android.content.Context;

import com.tencent.mtt.svg.BaseView;
import com.tencent.mtt.svg.SvgViewImp;

/**
 * circle View
 */
public class Circle extends BaseView {

  public Circle(Context context) {
    super(context);
  }

  @Override
  public SvgViewImp createViewImp() {
    return new CircleShape();
  }
}
