/*
 * Binds the "Path" Hippy tag to PathView views and passes the d prop to the view's PathShape.
 */
package com.tencent.mtt.svg.path;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.svg.BaseViewController;

/**
 * Hippy View Controller Adapter for Path; d is SVG path data in dp.
 */
@HippyController(name = "Path")
public class PathViewController extends BaseViewController<PathView> {

  /**
   * Each new d string is parsed at once into a fresh SvgPath; a null string gives an empty path.
   */
  @HippyControllerProps(name = "d", defaultType = HippyControllerProps.STRING)
  public void setD(PathView view, String data) {
    ((PathShape) view.getViewImp()).setPathData(data);
  }

  @Override
  protected View createViewImpl(Context context) {
    return new PathView(context);
  }
}
