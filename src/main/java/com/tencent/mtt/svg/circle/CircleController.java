/*
 * Maps the Circle component's cx, cy and r props onto its view's CircleShape, converting each from
 * dp to pixels before storing it; a prop left unset defaults to 0.
 */
package com.tencent.mtt.svg.circle;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.utils.PixelUtil;
import com.tencent.mtt.svg.BaseViewController;

/**
 * Hippy View Controller Adapter for Circle; cx, cy and r arrive in dp.
 */
@HippyController(name = "Circle")
public class CircleController extends BaseViewController<Circle> {

  /**
   * At a density of 2, a cx of 10 dp is stored as 20 px.
   */
  @HippyControllerProps(name = "cx", defaultType = HippyControllerProps.NUMBER, defaultNumber = 0)
  public void setCx(Circle view, float cx) {
    ((CircleShape) view.getViewImp()).setCx(PixelUtil.dp2px(cx));
  }

  @HippyControllerProps(name = "cy", defaultType = HippyControllerProps.NUMBER, defaultNumber = 0)
  public void setCy(Circle view, float cy) {
    ((CircleShape) view.getViewImp()).setCy(PixelUtil.dp2px(cy));
  }

  /**
   * The radius is converted like the centre, so all three values are in the same pixel units the
   * shape draws with.
   */
  @HippyControllerProps(name = "r", defaultType = HippyControllerProps.NUMBER, defaultNumber = 0)
  public void setR(Circle view, float r) {
    ((CircleShape) view.getViewImp()).setR(PixelUtil.dp2px(r));
  }

  /**
   * Hippy calls this to make the native view for a new Circle node.
   */
  @Override
  protected View createViewImpl(Context context) {
    return new Circle(context);
  }
}
