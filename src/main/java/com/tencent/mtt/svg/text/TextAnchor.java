package com.tencent.mtt.svg.text;

/**
 * SVG text-anchor: where the text stands relative to its x.
 */
public enum TextAnchor {
  start, middle, end
}
