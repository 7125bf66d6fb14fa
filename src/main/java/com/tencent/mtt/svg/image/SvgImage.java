/*
 * Hosts an SVG image element, handing it an ImageShape as the implementation that decodes and
 * draws the href bitmap.
 */
package com.tencent.mtt.svg.image;

import android.content.Context;

import com.tencent.mtt.svg.BaseView;
import com.tencent.mtt.svg.SvgViewImp;

/**
 * image View
 */
public class SvgImage extends BaseView {

  public SvgImage(Context context) {
    super(context);
  }

  @Override
  public SvgViewImp createViewImp() {
    return new ImageShape();
  }
}
