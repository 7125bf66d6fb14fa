package com.tencent.mtt.svg;

/**
 * A view that draws one SVG element through its SvgViewImp.
 */
public interface SvgViewable {
  SvgViewImp getViewImp();
}
