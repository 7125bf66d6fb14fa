/*
 * Maps the Ellipse component's cx, cy, rx and ry props onto its view's EllipseShape, converting
 * each from dp to pixels before storing it; a prop left unset defaults to 0.
 */
package com.tencent.mtt.svg.elippse;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.utils.PixelUtil;
import com.tencent.mtt.svg.BaseViewController;

/**
 * Hippy View Controller Adapter for Ellipse; cx, cy, rx and ry arrive in dp.
 */
@HippyController(name = "Ellipse")
public class EllipseController extends BaseViewController<Ellipse> {

  /**
   * At a density of 2, a cx of 10 dp is stored as 20 px.
   */
  @HippyControllerProps(name = "cx", defaultType = HippyControllerProps.NUMBER, defaultNumber = 0)
  public void setCx(Ellipse view, float cx) {
    ((EllipseShape) view.getViewImp()).setCx(PixelUtil.dp2px(cx));
  }

  @HippyControllerProps(name = "cy", defaultType = HippyControllerProps.NUMBER, defaultNumber = 0)
  public void setCy(Ellipse view, float cy) {
    ((EllipseShape) view.getViewImp()).setCy(PixelUtil.dp2px(cy));
  }

  /**
   * Both radii are converted like the centre, so the shape's bounding box is worked out in a
   * single pixel unit.
   */
  @HippyControllerProps(name = "rx", defaultType = HippyControllerProps.NUMBER, defaultNumber = 0)
  public void setRx(Ellipse view, float rx) {
    ((EllipseShape) view.getViewImp()).setRx(PixelUtil.dp2px(rx));
  }

  @HippyControllerProps(name = "ry", defaultType = HippyControllerProps.NUMBER, defaultNumber = 0)
  public void setRy(Ellipse view, float ry) {
    ((EllipseShape) view.getViewImp()).setRy(PixelUtil.dp2px(ry));
  }

  @Override
  protected View createViewImpl(Context context) {
    return new Ellipse(context);
  }
}
