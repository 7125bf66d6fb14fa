package com.tencent.mtt.svg.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.Base64;

import com.tencent.mtt.svg.DefaultSvgViewImp;

/**
 * image View implementation: draws the href image into its x, y, width and height. Only inline
 * ("data:...;base64,") and local file images are read; nothing is fetched.
 */
public class ImageShape extends DefaultSvgViewImp {

  Bitmap bitmap;

  public void setHref(String href) {
    bitmap = null;
    if (href == null || href.isEmpty()) {
      return;
    }
    int comma = href.indexOf(',');
    if (href.startsWith("data:") && comma > 0 && href.substring(0, comma).endsWith(";base64")) {
      byte[] bytes = Base64.decode(href.substring(comma + 1), Base64.DEFAULT);
      bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    } else {
      bitmap = BitmapFactory.decodeFile(href.startsWith("file://") ? href.substring("file://".length()) : href);
    }
  }

  @Override
  public boolean shouldFill() {
    return false;
  }

  @Override
  public void drawContent(Canvas canvas) {
    if (bitmap != null && width > 0 && height > 0) {
      paint.reset();
      paint.setFilterBitmap(true);
      canvas.drawBitmap(bitmap, null, new RectF(0, 0, width, height), paint);
    }
  }
}
