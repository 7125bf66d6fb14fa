/*
 * Binds the "Line" Hippy tag to Line views. Each of the four end-point props is converted from dp
 * to pixels with PixelUtil and stored on the view's LineShape, which builds the segment when
 * stroking.
 */
package com.tencent.mtt.svg.line;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.utils.PixelUtil;
import com.tencent.mtt.svg.BaseViewController;

/**
 * Hippy View Controller Adapter for Line; the end points arrive in dp.
 */
@HippyController(name = "Line")
public class LineController extends BaseViewController<Line> {

  /**
   * Every end point defaults to 0, so a line given only x2 and y2 starts at the view's origin.
   */
  @HippyControllerProps(name = "x1", defaultType = HippyControllerProps.NUMBER, defaultNumber = 0)
  public void setX1(Line view, float x1) {
    ((LineShape) view.getViewImp()).setX1(PixelUtil.dp2px(x1));
  }

  @HippyControllerProps(name = "y1", defaultType = HippyControllerProps.NUMBER, defaultNumber = 0)
  public void setY1(Line view, float y1) {
    ((LineShape) view.getViewImp()).setY1(PixelUtil.dp2px(y1));
  }

  @HippyControllerProps(name = "x2", defaultType = HippyControllerProps.NUMBER, defaultNumber = 0)
  public void setX2(Line view, float x2) {
    ((LineShape) view.getViewImp()).setX2(PixelUtil.dp2px(x2));
  }

  @HippyControllerProps(name = "y2", defaultType = HippyControllerProps.NUMBER, defaultNumber = 0)
  public void setY2(Line view, float y2) {
    ((LineShape) view.getViewImp()).setY2(PixelUtil.dp2px(y2));
  }

  @Override
  protected View createViewImpl(Context context) {
    // The Line view supplies the LineShape that these setters cast its implementation to.
    return new Line(context);
  }
}
