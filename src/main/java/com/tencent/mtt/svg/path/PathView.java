/*
 * Hosts an SVG path element, handing it a PathShape that PathViewController fills with the parsed
 * d data.
 */
package com.tencent.mtt.svg.path;

import android.content.Context;

import com.tencent.mtt.svg.BaseView;
import com.tencent.mtt.svg.SvgViewImp;

/**
 * path View
 */
public class PathView extends BaseView {

  public PathView(Context context) {
    super(context);
  }

  @Override
  public SvgViewImp createViewImp() {
    return new PathShape();
  }
}
