/*
 * All parsing happens in the constructor. parse() walks the string one segment at a time, and
 * execute() reads each segment's arguments through number() and flag() and appends to the Path.
 * These steps share the read position, the current point, the subpath start and the last control
 * point. Arcs are converted to cubic curves, and the finished path is scaled once from dp to
 * pixels.
 */
package com.tencent.mtt.svg.path;

import android.graphics.Matrix;
import android.graphics.Path;

import com.tencent.mtt.hippy.utils.PixelUtil;

/**
 * Parses SVG path data (M L H V C S Q T A Z, absolute and relative) into a Path. Coordinates are
 * in dp, like the other SVG props, and the path is in pixels. Parsing stops at the first thing it
 * cannot read, keeping what came before, as SVG renderers do.
 */
public class SvgPath {

  private final Path path = new Path();
  private final String data;
  /**
   * Read position in data, shared by parse, number and flag; each moves it past what it consumed.
   */
  private int pos;
  /**
   * Current point, start of the current subpath (restored by Z), and the last control point used
   * to reflect S and T controls; all in dp until the final scale.
   */
  private float x, y, startX, startY, ctrlX, ctrlY;
  /**
   * Command of the previous segment, so S and T can tell whether a curve of their kind came before
   * them.
   */
  private char lastCommand = ' ';

  public SvgPath(String data) {
    this.data = data == null ? "" : data;
    try {
      parse();
    } catch (IllegalArgumentException e) {
      // Keep the segments read before the error.
    }
    // Scaling after parsing keeps all arithmetic in dp; with a factor of 2, "M 10 10" ends up at
    // (20, 20).
    Matrix toPixels = new Matrix();
    float scale = PixelUtil.dp2px(1f);
    toPixels.setScale(scale, scale);
    path.transform(toPixels);
  }

  public Path getPath() {
    return path;
  }

  private void parse() {
    char command = ' ';
    // One segment per pass; numbers with no letter before them repeat the previous command, so "L
    // 1 2 3 4" draws two lines.
    while (skipSeparators()) {
      char c = data.charAt(pos);
      if (Character.isLetter(c)) {
        command = c;
        pos++;
      } else if (command == ' ') {
        throw new IllegalArgumentException("path data must start with a command");
      } else if (command == 'Z' || command == 'z') {
        // Z takes no numbers, so a number directly after it ends the parse.
        throw new IllegalArgumentException("command expected after close at " + pos);
      } else if (command == 'M') {
        // Extra pairs after a moveto are linetos of the same case: "m 1 1 2 2" moves to (1, 1),
        // then draws to (3, 3).
        command = 'L';
      } else if (command == 'm') {
        command = 'l';
      }
      execute(command);
      // Set only after execute, so during execute lastCommand still names the previous segment's
      // command.
      lastCommand = command;
    }
  }

  private void execute(char command) {
    boolean relative = Character.isLowerCase(command);
    // Every number of a relative segment, control points included, is offset from the point where
    // the segment starts.
    float dx = relative ? x : 0;
    float dy = relative ? y : 0;
    switch (Character.toUpperCase(command)) {
      case 'M':
        x = number() + dx;
        y = number() + dy;
        path.moveTo(x, y);
        startX = x;
        startY = y;
        break;
      case 'L':
        x = number() + dx;
        y = number() + dy;
        path.lineTo(x, y);
        break;
      case 'H':
        x = number() + dx;
        path.lineTo(x, y);
        break;
      case 'V':
        y = number() + dy;
        path.lineTo(x, y);
        break;
      case 'C': {
        float x1 = number() + dx, y1 = number() + dy;
        ctrlX = number() + dx;
        ctrlY = number() + dy;
        x = number() + dx;
        y = number() + dy;
        path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
        // Returning skips the reset below, so the second control point stays available for a
        // following S.
        return;
      }
      case 'S': {
        // S mirrors the previous cubic's second control point through the current point: point
        // (10, 0) with control (8, 0) gives (12, 0). After any other command, the first control
        // point is the current point.
        boolean follows = "CcSs".indexOf(lastCommand) >= 0;
        float x1 = follows ? 2 * x - ctrlX : x, y1 = follows ? 2 * y - ctrlY : y;
        ctrlX = number() + dx;
        ctrlY = number() + dy;
        x = number() + dx;
        y = number() + dy;
        path.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
        return;
      }
      case 'Q':
        ctrlX = number() + dx;
        ctrlY = number() + dy;
        x = number() + dx;
        y = number() + dy;
        path.quadTo(ctrlX, ctrlY, x, y);
        return;
      case 'T': {
        boolean follows = "QqTt".indexOf(lastCommand) >= 0;
        // The reflected control is stored, so a chain of T segments keeps mirroring from each one
        // to the next.
        ctrlX = follows ? 2 * x - ctrlX : x;
        ctrlY = follows ? 2 * y - ctrlY : y;
        x = number() + dx;
        y = number() + dy;
        path.quadTo(ctrlX, ctrlY, x, y);
        return;
      }
      case 'A': {
        // Negative radii count as their absolute values; rotation is in degrees.
        float rx = Math.abs(number()), ry = Math.abs(number()), rotation = number();
        boolean largeArc = flag(), sweep = flag();
        float endX = number() + dx, endY = number() + dy;
        arcTo(rx, ry, rotation, largeArc, sweep, endX, endY);
        x = endX;
        y = endY;
        break;
      }
      case 'Z':
        path.close();
        x = startX;
        y = startY;
        break;
      default:
        throw new IllegalArgumentException("unknown path command " + command);
    }
    // Non-curve segments collapse the stored control point onto the current point.
    ctrlX = x;
    ctrlY = y;
  }

  /**
   * An elliptical arc from the current point, drawn as cubic curves (SVG's endpoint to center
   * parameterization).
   */
  private void arcTo(float rx, float ry, float rotation, boolean largeArc, boolean sweep, float endX, float endY) {
    // A zero radius turns the arc into a straight line to the end point.
    if (rx == 0 || ry == 0) {
      path.lineTo(endX, endY);
      return;
    }
    double phi = Math.toRadians(rotation);
    double cos = Math.cos(phi), sin = Math.sin(phi);
    // Half the chord, rotated by -phi into the ellipse's own axes, gives (x1p, y1p).
    double hx = (x - endX) / 2.0, hy = (y - endY) / 2.0;
    double x1p = cos * hx + sin * hy, y1p = -sin * hx + cos * hy;
    double lambda = (x1p * x1p) / (rx * rx) + (y1p * y1p) / (ry * ry);
    // A lambda above 1 means the radii cannot reach the end point; both grow by sqrt(lambda) so
    // the arc just fits, e.g. lambda 4 doubles them.
    if (lambda > 1) {
      rx *= (float) Math.sqrt(lambda);
      ry *= (float) Math.sqrt(lambda);
    }
    double num = rx * rx * ry * ry - rx * rx * y1p * y1p - ry * ry * x1p * x1p;
    double den = rx * rx * y1p * y1p + ry * ry * x1p * x1p;
    // The max with 0 keeps rounding from taking the root of a slightly negative number; the sign
    // picks one of the two possible centers, depending on whether the large-arc and sweep flags
    // agree.
    double coef = Math.sqrt(Math.max(0, num / den)) * (largeArc == sweep ? -1 : 1);
    double cxp = coef * rx * y1p / ry, cyp = -coef * ry * x1p / rx;
    double cx = cos * cxp - sin * cyp + (x + endX) / 2.0;
    double cy = sin * cxp + cos * cyp + (y + endY) / 2.0;
    double start = Math.atan2((y1p - cyp) / ry, (x1p - cxp) / rx);
    double end = Math.atan2((-y1p - cyp) / ry, (-x1p - cxp) / rx);
    double extent = end - start;
    // Forces the extent's sign to match the sweep flag (positive for 1, negative for 0) by adding
    // or removing a full turn.
    if (sweep && extent < 0) {
      extent += 2 * Math.PI;
    } else if (!sweep && extent > 0) {
      extent -= 2 * Math.PI;
    }
    // At most a quarter turn per cubic: an extent of pi gives two segments of pi/2.
    int segments = (int) Math.ceil(Math.abs(extent) / (Math.PI / 2));
    double step = extent / segments;
    // Handle length for a cubic that approximates a unit-circle arc of angle step, about 0.552 for
    // a quarter turn; the points are stretched by rx and ry afterwards.
    double k = 4.0 / 3.0 * Math.tan(step / 4);
    double angle = start;
    for (int i = 0; i < segments; i++) {
      double a1 = angle, a2 = angle + step;
      double c1x = Math.cos(a1) - k * Math.sin(a1), c1y = Math.sin(a1) + k * Math.cos(a1);
      double c2x = Math.cos(a2) + k * Math.sin(a2), c2y = Math.sin(a2) - k * Math.cos(a2);
      path.cubicTo(px(cx, c1x, c1y, rx, ry, cos, sin), py(cy, c1x, c1y, rx, ry, cos, sin),
          px(cx, c2x, c2y, rx, ry, cos, sin), py(cy, c2x, c2y, rx, ry, cos, sin),
          px(cx, Math.cos(a2), Math.sin(a2), rx, ry, cos, sin), py(cy, Math.cos(a2), Math.sin(a2), rx, ry, cos, sin));
      angle = a2;
    }
  }

  /**
   * Maps a unit-circle point onto the ellipse: scaled by rx and ry, rotated by phi, moved to the
   * center.
   */
  private static float px(double cx, double ux, double uy, float rx, float ry, double cos, double sin) {
    return (float) (cx + cos * rx * ux - sin * ry * uy);
  }

  private static float py(double cy, double ux, double uy, float rx, float ry, double cos, double sin) {
    return (float) (cy + sin * rx * ux + cos * ry * uy);
  }

  /** Skips spaces and commas; false at the end of the data. */
  private boolean skipSeparators() {
    while (pos < data.length() && (Character.isWhitespace(data.charAt(pos)) || data.charAt(pos) == ',')) {
      pos++;
    }
    return pos < data.length();
  }

  private boolean flag() {
    // A flag is a single character, so in "a1 1 0 01 5 5" both flags come from "01" with no
    // separator.
    if (!skipSeparators() || (data.charAt(pos) != '0' && data.charAt(pos) != '1')) {
      throw new IllegalArgumentException("arc flag expected at " + pos);
    }
    return data.charAt(pos++) == '1';
  }

  private float number() {
    if (!skipSeparators()) {
      throw new IllegalArgumentException("number expected at end");
    }
    int start = pos;
    // Takes the longest prefix that looks like a number: a second dot or a sign ends it, so
    // "1.5.5" reads 1.5 then .5, and "1-2" reads 1 then -2.
    if (data.charAt(pos) == '-' || data.charAt(pos) == '+') {
      pos++;
    }
    boolean dot = false;
    while (pos < data.length()) {
      char c = data.charAt(pos);
      if (Character.isDigit(c)) {
        pos++;
      } else if (c == '.' && !dot) {
        dot = true;
        pos++;
      } else if ((c == 'e' || c == 'E') && pos > start) {
        pos++;
        if (pos < data.length() && (data.charAt(pos) == '-' || data.charAt(pos) == '+')) {
          pos++;
        }
      } else {
        break;
      }
    }
    // A lone sign or dot, or a letter where a number is due (an empty substring), fails parseFloat
    // and ends the parse.
    try {
      return Float.parseFloat(data.substring(start, pos));
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException("number expected at " + start);
    }
  }
}
