/*
 * Draws an SVG element as an ordinary Android view by handing all painting to an SvgViewImp
 * created once in the constructor. onDraw passes the view's current pixel size to that object's
 * draw. Because createViewImp runs inside this constructor, an override in a subclass runs before
 * that subclass's own fields are initialised.
 */
package com.tencent.mtt.svg;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;

public abstract class BaseView extends View implements HippyViewBase, SvgViewable {

  SvgViewImp viewImp;

  public BaseView(Context context) {
    super(context);
    viewImp = createViewImp();
  }


  public SvgViewImp createViewImp() {
    return new DefaultSvgViewImp();
  }

  @Override
  public SvgViewImp getViewImp() {
    return viewImp;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    viewImp.draw(canvas, getWidth(), getHeight());
  }

  /**
   * Gestures are not kept: the setter drops its argument and the getter returns null.
   */
  @Override
  public void setGestureDispatcher(NativeGestureDispatcher nativeGestureDispatcher) {
  }

  @Override
  public NativeGestureDispatcher getGestureDispatcher() {
    return null;
  }
}
