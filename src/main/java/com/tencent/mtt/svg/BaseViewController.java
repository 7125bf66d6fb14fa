/*
 * Maps Hippy props onto the SvgViewImp of any view that is both an Android View and SvgViewable.
 * Each annotated method reads one prop and stores the result on the view's implementation, which
 * reads it when it next draws. Lengths and coordinates are converted from dp to pixels with
 * PixelUtil.dp2px, and keyword strings become Android Path and Paint enums. Opacities, rotation,
 * scale, gradient offsets and the miter limit are ratios or angles and pass through unconverted.
 */
package com.tencent.mtt.svg;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.Log;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.uimanager.HippyViewController;
import com.tencent.mtt.hippy.utils.PixelUtil;

public abstract class BaseViewController<T extends View & SvgViewable> extends HippyViewController {

  /**
   * sX and sY become the translation applied before rotation and scale.
   */
  @HippyControllerProps(name = "sX", defaultType = "number",defaultNumber = 0)
  public void setX(T view, float fx) {
    view.getViewImp().setX(PixelUtil.dp2px(fx));
  }
  @HippyControllerProps(name = "sY", defaultType = "number",defaultNumber = 0)
  public void setY(T view, float fy) {
    view.getViewImp().setY(PixelUtil.dp2px(fy));
  }
  /**
   * sWidth and sHeight set the target box that DefaultSvgViewImp maps the view's own size onto
   * when the view box is enabled.
   */
  @HippyControllerProps(name = "sWidth", defaultType = "number",defaultNumber = 0)
  public void setWidth(T view, float fWidth) {
    view.getViewImp().setWidth(PixelUtil.dp2px(fWidth));
  }
  @HippyControllerProps(name = "sHeight", defaultType = "number",defaultNumber = 0)
  public void setHeight(T view, float fHeight) {
    view.getViewImp().setHeight(PixelUtil.dp2px(fHeight));
  }
  /**
   * A "color" key wins over "shader", and a map with neither key changes nothing. Setting a color
   * does not clear an earlier shader, and DefaultSvgViewImp prefers the shader when both are set.
   * An unknown shader category leaves shader null, and that null is still passed on, which in
   * DefaultSvgViewImp drops any earlier gradient.
   */
  @HippyControllerProps(name = "fill",defaultType = HippyControllerProps.MAP)
  public void setFill(T view, HippyMap fill) {
    if(fill.containsKey("color")) {
      int color = fill.getInt("color");
      view.getViewImp().setFillColor(color);
    } else if(fill.containsKey("shader")) {
      String category = fill.getString("shader");
      Shader shader = null;
      switch (category) {
        // Centre and radius come from "param" in dp, while the stops come from "stop" at the top
        // level of the fill map, beside param rather than inside it.
        case "RadialGradient": {
          HippyMap param = fill.getMap("param");
          float cx = PixelUtil.dp2px(param.getDouble("cx"));
          float cy = PixelUtil.dp2px(param.getDouble("cy"));
          float rx = PixelUtil.dp2px(param.getDouble("rx"));
          // Each stop supplies one color and one offset at the same index, so both arrays get one
          // entry per stop. Offsets are fractions along the gradient and are not converted to
          // pixels.
          HippyArray stops = fill.getArray("stop");
          int len = stops.size();
          int[] colors = new int[len];
          float[] offsetArr = new float[len];
          for (int i = 0; i < stops.size(); i++) {
            HippyMap stop = stops.getMap(i);
            float offset = (float) stop.getDouble("offset");
            int color = stop.getInt("stopColor");
            offsetArr[i] = offset;
            colors[i] = color;
          }
          // CLAMP extends the first and last stop colors beyond the ends of the gradient.
          shader = new RadialGradient(cx, cy, rx, colors, offsetArr, Shader.TileMode.CLAMP);
          break;
        }
        case "LinearGradient": {
          HippyMap param = fill.getMap("param");
          float x1 = PixelUtil.dp2px(param.getDouble("x1"));
          float y1 = PixelUtil.dp2px(param.getDouble("y1"));
          float x2 = PixelUtil.dp2px(param.getDouble("x2"));
          float y2 = PixelUtil.dp2px(param.getDouble("y2"));
          HippyArray stops = fill.getArray("stop");
          int len = stops.size();
          int[] colors = new int[len];
          float[] offsetArr = new float[len];
          for (int i = 0; i < stops.size(); i++) {
            HippyMap stop = stops.getMap(i);
            float offset = (float) stop.getDouble("offset");
            int color = stop.getInt("stopColor");
            offsetArr[i] = offset;
            colors[i] = color;
          }
          shader = new LinearGradient(x1, y1, x2, y2, colors, offsetArr, Shader.TileMode.CLAMP);
          break;
        }
      }
      view.getViewImp().setFillShader(shader);
    }
  }
  /**
   * fillOpacity multiplies the fill's alpha, so 1 leaves it unchanged.
   */
  @HippyControllerProps(name = "fillOpacity",defaultType = HippyControllerProps.NUMBER,defaultNumber = 1)
  public void fillOpacity(T view, float fillOpacity) {
    view.getViewImp().setFillOpacity(fillOpacity);
  }
  /**
   * Only a "color" key has effect. A map without it leaves the stroke as it was. In
   * DefaultSvgViewImp any color, even 0, turns stroking on.
   */
  @HippyControllerProps(name = "stroke",defaultType = HippyControllerProps.MAP)
  public void setStroke(T view, HippyMap stroke) {
    if(stroke.containsKey("color")) {
      int color = stroke.getInt("color");
      view.getViewImp().setStrokeColor(color);
    }
  }
  /**
   * The width is converted from dp, so the default of 1 becomes one dp in pixels.
   */
  @HippyControllerProps(name = "strokeWidth",defaultType = HippyControllerProps.NUMBER,defaultNumber = 1)
  public void strokeWidth(T view, float strokeWidth) {
    view.getViewImp().setStrokeWidth(PixelUtil.dp2px(strokeWidth));
  }
  @HippyControllerProps(name = "strokeOpacity",defaultType = HippyControllerProps.NUMBER,defaultNumber = 1)
  public void strokeOpacity(T view, float strokeOpacity) {
    view.getViewImp().setStrokeOpacity(strokeOpacity);
  }

  /**
   * Only "evenodd" and "nonzero" change the fill type. Every other value logs and leaves the
   * current type, which starts as WINDING.
   */
  @HippyControllerProps(name = "fillRule",defaultType = HippyControllerProps.STRING,defaultString = "nonzero")
  public void strokeOpacity(T view, String fillRule) {
    switch (fillRule) {
      case "evenodd": {
        view.getViewImp().setFillType(Path.FillType.EVEN_ODD);
        break;
      }
      case "nonzero": {
        view.getViewImp().setFillType(Path.FillType.WINDING);
        break;
      }
      default:
        Log.e("SVG","fillRule not support");
        break;
    }
  }
  /**
   * An unknown keyword logs and falls back to BUTT. By contrast, fillRule keeps the previous fill
   * type on an unknown value.
   */
  @HippyControllerProps(name = "strokeLinecap",defaultType = HippyControllerProps.STRING,defaultString = "butt")
  public void setStrokeLinecap(T view, String strokeLinecap) {
    Paint.Cap cap = Paint.Cap.BUTT;
    switch (strokeLinecap) {
      case "butt": {
        cap = Paint.Cap.BUTT;
        break;
      }
      case "round": {
        cap = Paint.Cap.ROUND;
        break;
      }
      case "square": {
        cap = Paint.Cap.SQUARE;
        break;
      }
      default:
        Log.e("SVG","strokeLinecap not support");
    }
    view.getViewImp().setStrokeCap(cap);
  }
  /**
   * An unknown keyword logs and falls back to MITER.
   */
  @HippyControllerProps(name = "strokeLinejoin",defaultType = HippyControllerProps.STRING,defaultString = "miter")
  public void setStrokeLinejoin(T view, String strokeLinejoinStatus) {
    Paint.Join join = Paint.Join.MITER;
    switch (strokeLinejoinStatus) {
      case "miter": {
        join = Paint.Join.MITER;
        break;
      }
      case "bevel": {
        join = Paint.Join.BEVEL;
        break;
      }
      case "round": {
        join = Paint.Join.ROUND;
        break;
      }
      default:
        Log.e("SVG","strokeLinejoin not support");
    }
    view.getViewImp().setStrokeJoin(join);
  }

  /**
   * The raw array is stored as sent. Its dp lengths are converted, and an odd-length list is
   * doubled, only when the stroke is prepared.
   */
  @HippyControllerProps(name = "strokeDasharray",defaultType = HippyControllerProps.ARRAY)
  public void setStrokeDashArray(T view, HippyArray strokeDasharray) {
    view.getViewImp().setStrokeDashArray(strokeDasharray);
  }

  /**
   * Unlike the dash lengths, the offset is converted to pixels here.
   */
  @HippyControllerProps(name = "strokeDashoffset",defaultType = HippyControllerProps.NUMBER,defaultNumber = 0)
  public void setStrokeDashArray(T view, float strokeDashOffset) {
    view.getViewImp().setStrokeDashOffset(PixelUtil.dp2px(strokeDashOffset));
  }

  /**
   * Rotation is in degrees, as Canvas.rotate takes it, and pivots on originX and originY.
   */
  @HippyControllerProps(name = "rotation",defaultType = HippyControllerProps.NUMBER,defaultNumber = 0)
  public void rotation(T view, float rotation) {
    view.getViewImp().setRotation(rotation);
  }
  /**
   * One factor scales both axes about the origin point.
   */
  @HippyControllerProps(name = "scale",defaultType = HippyControllerProps.NUMBER,defaultNumber = 1)
  public void scale(T view, float scale) {
    view.getViewImp().setScale(scale);
  }
  /**
   * originX and originY are the pivot in pixels for both rotation and scale.
   */
  @HippyControllerProps(name = "originX",defaultType = HippyControllerProps.NUMBER,defaultNumber = 0)
  public void originX(T view, float originX) {
    view.getViewImp().setOriginX(PixelUtil.dp2px(originX));
  }
  @HippyControllerProps(name = "originY",defaultType = HippyControllerProps.NUMBER,defaultNumber = 0)
  public void originY(T view, float originY) {
    view.getViewImp().setOriginY(PixelUtil.dp2px(originY));
  }

  /**
   * The limit is a ratio and is not converted. DefaultSvgViewImp applies it only once this has set
   * it to something other than -1.
   */
  @HippyControllerProps(name = "strokeMiterlimit",defaultType = HippyControllerProps.NUMBER,defaultNumber = 4)
  public void setStrokeMiterlimit(T view, float limit) {
    view.getViewImp().setStrokeMiterLimit(limit);
  }

}
