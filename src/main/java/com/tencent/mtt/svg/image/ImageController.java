/*
 * Binds the "SVGImage" Hippy tag to SvgImage views and passes the href prop to the view's
 * ImageShape, which decodes it into the bitmap it draws.
 */
package com.tencent.mtt.svg.image;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.svg.BaseViewController;

/**
 * Hippy View Controller Adapter for image; sX, sY, sWidth and sHeight place it.
 */
@HippyController(name = "SVGImage")
public class ImageController extends BaseViewController<SvgImage> {

  /**
   * The empty default reaches ImageShape.setHref, which clears the bitmap, so nothing is drawn.
   */
  @HippyControllerProps(name = "href", defaultType = HippyControllerProps.STRING, defaultString = "")
  public void setHref(SvgImage view, String href) {
    ((ImageShape) view.getViewImp()).setHref(href);
  }

  @Override
  protected View createViewImpl(Context context) {
    return new SvgImage(context);
  }
}
