package com.tencent.mtt.svg;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * The matrix that maps a viewBox onto the element's box, as SVG's preserveAspectRatio does: align
 * "none" (or meetOrSlice MOS_NONE) scales each axis on its own; otherwise one scale, the smaller
 * (meet) or the larger (slice), with the box aligned by xMin/xMid/xMax and YMin/YMid/YMax.
 */
public class ViewBoxTransform {

  public static final int MOS_MEET = 0;
  public static final int MOS_SLICE = 1;
  public static final int MOS_NONE = 2;

  public static Matrix getTransform(RectF vbRect, RectF eRect, String align, int meetOrSlice) {
    float scaleX = eRect.width() / vbRect.width();
    float scaleY = eRect.height() / vbRect.height();
    float translateX = eRect.left - vbRect.left * scaleX;
    float translateY = eRect.top - vbRect.top * scaleY;

    if (meetOrSlice != MOS_NONE && !"none".equals(align)) {
      float scale = meetOrSlice == MOS_SLICE ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
      scaleX = scale;
      scaleY = scale;
      translateX = eRect.left - vbRect.left * scale;
      translateY = eRect.top - vbRect.top * scale;
      float extraX = eRect.width() - vbRect.width() * scale;
      float extraY = eRect.height() - vbRect.height() * scale;
      if (align != null && align.contains("xMid")) {
        translateX += extraX / 2;
      } else if (align != null && align.contains("xMax")) {
        translateX += extraX;
      }
      if (align != null && align.contains("YMid")) {
        translateY += extraY / 2;
      } else if (align != null && align.contains("YMax")) {
        translateY += extraY;
      }
    }
    Matrix matrix = new Matrix();
    matrix.postScale(scaleX, scaleY);
    matrix.postTranslate(translateX, translateY);
    return matrix;
  }
}
