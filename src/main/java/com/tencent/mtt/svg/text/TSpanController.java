package com.tencent.mtt.svg.text;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyController;

/**
 * Hippy View Controller Adapter for tspan: a text run inside SVGText, offset by the spans before it.
 */
@HippyController(name = "TSpan")
public class TSpanController extends TextViewController<TSpan> {

  @Override
  protected View createViewImpl(Context context) {
    return new TSpan(context);
  }
}
