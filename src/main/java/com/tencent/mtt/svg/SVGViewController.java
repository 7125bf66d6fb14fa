package com.tencent.mtt.svg;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyController;

/**
 * Hippy View Controller Adapter for the svg root: sWidth and sHeight give its viewBox.
 */
@HippyController(name = "SVG")
public class SVGViewController extends BaseViewController<SVGView> {

  @Override
  protected View createViewImpl(Context context) {
    return new SVGView(context);
  }
}
