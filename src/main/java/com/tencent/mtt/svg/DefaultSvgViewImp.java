/*
 * Holds the fill, stroke and transform state of one SVG element and paints it. The setters only
 * record values. draw optionally maps the view box, then saves the canvas, translates, rotates and
 * scales about the origin, fills and strokes the shared path, calls drawContent and restores. One
 * Path and one Paint are reused for every pass, so each prepare step resets the paint before
 * configuring it.
 */
package com.tencent.mtt.svg;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.utils.PixelUtil;

public class DefaultSvgViewImp implements SvgViewImp {
  //fillColor默认黑色
  protected int fillColor = Color.parseColor("#000000");
  protected Shader fillShader;

  /**
   * fillColor is applied only after setFillColor has set this flag; until then the fill keeps the
   * reset paint's color.
   */
  boolean hasFillColor = false;
  float fillOpacity = 1;
  Path.FillType fillType = Path.FillType.WINDING;

  /**
   * A strokeColor of 0 does not mean "no stroke"; hasStroke alone decides whether the stroke pass
   * runs.
   */
  int strokeColor = 0;
  boolean hasStroke = false;


  /**
   * -1 marks a miter limit that was never set, so applyStroke leaves the Paint's own miter in
   * place.
   */
  protected final int unsetValue = -1;
  float strokeMiterLimit = unsetValue;
  float strokeWidth = 1;
  float strokeOpacity = 1;

  Paint.Cap strokeCap = Paint.Cap.BUTT;
  Paint.Join strokeJoin = Paint.Join.MITER;
  HippyArray strokeDashArray = null;
  float strokeDashOffset = 0;

  /**
   * Pixel offsets applied before rotation and scale, so the pivot at originX and originY is
   * measured in the translated space.
   */
  protected float translateX = 0;
  protected float translateY = 0;
  /**
   * Used only by the view-box mapping in draw; if either is zero or less, the mapping is skipped.
   */
  protected float width = 0;
  protected float height = 0;

  float rotation = 0;
  float scale = 1;
  float originX = 0;
  float originY = 0;

  protected Path path = new Path();
  protected Paint paint = new Paint();

  /*-----------------------View 属性--------------------------*/

  @Override
  public void setWidth(float width) {
    this.width = width;
  }

  @Override
  public void setHeight(float height) {
    this.height = height;
  }

  @Override
  public void setFillColor(int color) {
    this.fillColor = color;
    this.hasFillColor = true;
  }

  @Override
  public void setFillOpacity(float fillOpacity) {
    this.fillOpacity = fillOpacity;
  }

  @Override
  public void setFillType(Path.FillType fillType) {
    this.fillType = fillType;
  }

  @Override
  public void setStrokeColor(int production) {
    hasStroke = true;
    strokeColor = production;
  }

  @Override
  public void setStrokeWidth(float width) {
    strokeWidth = width;
  }

  @Override
  public void setStrokeOpacity(float strokeOpacity) {
    this.strokeOpacity = strokeOpacity;
  }

  @Override
  public void setStrokeCap(Paint.Cap cap) {
    strokeCap = cap;
  }

  @Override
  public void setStrokeJoin(Paint.Join join) {
    strokeJoin = join;
  }

  @Override
  public void setStrokeDashArray(HippyArray dash) {
    strokeDashArray = dash;
  }

  @Override
  public void setStrokeDashOffset(float offset) {
    strokeDashOffset = offset;
  }

  @Override
  public void setX(float x) {
    translateX = x;
  }

  @Override
  public void setY(float y) {
    translateY = y;
  }

  @Override
  public void setRotation(float rotation) {
    this.rotation = rotation;
  }

  @Override
  public void setScale(float scale) {
    this.scale = scale;
  }

  @Override
  public void setOriginX(float originX) {
    this.originX = originX;
  }

  @Override
  public void setOriginY(float originY) {
    this.originY = originY;
  }

  /*-----------------------绘制函数--------------------------*/

  @Override
  public void draw(Canvas canvas, int vw, int vh) {
    // concat happens before save, so restore does not undo it. SVGView then draws its children
    // through the same mapping.
    if(shouldApplyViewBox() && width > 0 & height > 0) {
      RectF dst = new RectF(0,0, width, height);
      RectF src = new RectF(0,0, vw, vh);
      Matrix matrix = ViewBoxTransform.getTransform(dst, src,
              "none", 2);
      canvas.concat(matrix);
    }

    // save and restore limit this element's translate, rotate and scale to its own painting.
    canvas.save();
    canvas.translate(translateX, translateY);
    canvas.rotate(rotation, originX, originY);
    canvas.scale(scale, scale, originX, originY);


    // The fill pass runs before the stroke pass so the stroke is painted on top.
    if(shouldFill()) {
      prepareFill();
      canvas.drawPath(path, paint);
    }
    if(shouldStroke()) {
      prepareStroke();
      canvas.drawPath(path, paint);
    }
    drawContent(canvas);

    canvas.restore();
  }

  @Override
  public void drawContent(Canvas canvas) {
    //renderer all content

  }

  @Override
  public boolean shouldFill() {
    return true;
  }

  @Override
  public boolean shouldStroke() {
    return hasStroke;
  }

  public boolean shouldApplyViewBox() {
    return false;
  }

  @Override
  public void prepareFill() {
    // Only the fill pass resets the path. The stroke pass therefore reuses the path exactly as the
    // fill pass left it.
    path.reset();
    path.setFillType(fillType);

    paint.reset();
    // reset clears the flags, so anti-aliasing is set again on every pass.
    paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    paint.setStyle(Paint.Style.FILL);
    applyFill();
  }

  protected void applyFill() {
    // A shader takes priority over a color, and with neither the paint keeps its reset color.
    // Opacity then scales the current alpha: an opaque color with fillOpacity 0.5 gives round(255
    // × 0.5) = 128.
    if(fillShader != null) {
      paint.setShader(fillShader);
    } else if(hasFillColor){
      paint.setColor(fillColor);
    }
    paint.setAlpha(Math.round(paint.getAlpha() * fillOpacity));
  }

  @Override
  public void prepareStroke() {
    paint.reset();
    paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    paint.setStyle(Paint.Style.STROKE);
    applyStroke();
  }

  protected void applyStroke() {
    paint.setStrokeCap(strokeCap);
    paint.setStrokeJoin(strokeJoin);
    if(strokeMiterLimit != unsetValue) {
      paint.setStrokeMiter(strokeMiterLimit);
    }
    paint.setStrokeWidth(strokeWidth);
    paint.setColor(strokeColor);
    // Alpha is taken from strokeColor's own alpha times strokeOpacity. For example, 0x80FF0000
    // with opacity 0.5 gives round(128 × 0.5) = 64.
    paint.setAlpha(Math.round(Color.alpha(strokeColor) * strokeOpacity));
    // A null or empty dash list adds no path effect, so the stroke stays solid.
    if(strokeDashArray != null && strokeDashArray.size() > 0) {
      int size = strokeDashArray.size();
      // An odd-length list is repeated to an even length through i % size, as SVG does: [5, 3, 2]
      // becomes [5, 3, 2, 5, 3, 2]. Each entry is converted from dp here.
      int count = size % 2 == 0 ? size : size * 2;
      float[] intervals = new float[count];
      for (int i=0;i<count;i++) {
        intervals[i] = PixelUtil.dp2px(strokeDashArray.getDouble(i % size));
      }
      PathEffect effect = new DashPathEffect(intervals, strokeDashOffset);
      paint.setPathEffect(effect);
    }
  }

  @Override
  public void setFillShader(Shader shader) {
    this.fillShader = shader;
  }

  @Override
  public void setStrokeMiterLimit(float limit) {
    strokeMiterLimit = limit;
  }
}
