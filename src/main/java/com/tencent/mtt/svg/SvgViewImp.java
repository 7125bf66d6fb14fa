/*
 * Defines the contract between SVG views and their drawing logic. Controllers call the setters,
 * with lengths already in pixels, and views call draw with their size. prepareFill, prepareStroke,
 * shouldFill, shouldStroke and drawContent are the steps draw uses, exposed so implementations can
 * change them.
 */
package com.tencent.mtt.svg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.tencent.mtt.hippy.common.HippyArray;

public interface SvgViewImp {

  /**
   * vw and vh are the host view's width and height in pixels.
   */
  void draw(Canvas canvas, int vw, int vh);

  void drawContent(Canvas canvas);

  void prepareFill();
  void prepareStroke();
  boolean shouldFill();
  boolean shouldStroke();

  void setWidth(float width);

  void setHeight(float height);

  void setFillColor(int color);
  void setFillShader(Shader shader);

  void setFillOpacity(float fillOpacity);

  void setFillType(Path.FillType fillType);

  void setStrokeColor(int color);

  void setStrokeWidth(float width);
  void setStrokeOpacity(float strokeOpacity);

  void setStrokeCap(Paint.Cap cap);

  void setStrokeJoin(Paint.Join join);

  void setStrokeDashArray(HippyArray dash);

  void setStrokeDashOffset(float offset);
  void setStrokeMiterLimit(float limit);

  void setX(float x);

  void setY(float y);

  void setRotation(float rotation);

  void setScale(float scale);

  void setOriginX(float originX);

  void setOriginY(float originY);

}
