/*
 * Acts as the root SVG container: a view group whose SvgViewImp turns the view-box mapping on.
 * dispatchDraw paints that implementation before the children, so the children draw through the
 * canvas matrix it leaves in place.
 */
package com.tencent.mtt.svg;

import android.content.Context;
import android.graphics.Canvas;

import com.tencent.mtt.hippy.views.view.HippyViewGroup;

/**
 * SVG 根元素
 */
public class SVGView extends HippyViewGroup implements SvgViewable {

  SvgViewImp viewImp;
  public SVGView(Context context) {
    super(context);
    viewImp = createViewImp();
  }

  public SvgViewImp createViewImp() {
    return new DefaultSvgViewImp() {
      @Override
      public boolean shouldApplyViewBox() {
        return true;
      }
    };
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    viewImp.draw(canvas, getWidth(), getHeight());
    super.dispatchDraw(canvas);
  }

  @Override
  public SvgViewImp getViewImp() {
    return viewImp;
  }

}
