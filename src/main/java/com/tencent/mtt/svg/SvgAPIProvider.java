/*
 * Hands the Hippy engine the ten SVG controller classes: the root, circle, rect, path, ellipse,
 * line, three text kinds and image. The controllers are returned in the order listed. The provider
 * adds no JavaScript modules and no native modules.
 */
package com.tencent.mtt.svg;

import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.common.Provider;
import com.tencent.mtt.hippy.modules.javascriptmodules.HippyJavaScriptModule;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;
import com.tencent.mtt.hippy.uimanager.HippyViewController;
import com.tencent.mtt.svg.circle.CircleController;
import com.tencent.mtt.svg.elippse.EllipseController;
import com.tencent.mtt.svg.image.ImageController;
import com.tencent.mtt.svg.line.LineController;
import com.tencent.mtt.svg.path.PathViewController;
import com.tencent.mtt.svg.rect.RectController;
import com.tencent.mtt.svg.text.TSpanController;
import com.tencent.mtt.svg.text.TextPathController;
import com.tencent.mtt.svg.text.TextViewController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SvgAPIProvider implements HippyAPIProvider {

  @Override
  public List<Class<? extends HippyViewController>> getControllers() {
    // A new list is built on each call, so changing the returned list does not affect later calls.
    final List<Class<? extends HippyViewController>> controllers = new ArrayList<>();
    controllers.add(SVGViewController.class);
    controllers.add(CircleController.class);
    controllers.add(RectController.class);
    controllers.add(PathViewController.class);
    controllers.add(EllipseController.class);
    controllers.add(LineController.class);
    controllers.add(TextViewController.class);
    controllers.add(TSpanController.class);
    controllers.add(TextPathController.class);
    controllers.add(ImageController.class);
    return controllers;
  }

  @Override
  public List<Class<? extends HippyJavaScriptModule>> getJavaScriptModules() {
    // Returns null rather than an empty list when there are no modules.
    return null;
  }

  @Override
  public Map<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>> getNativeModules(
      HippyEngineContext context) {
    // Returns null rather than an empty map when there are no native modules.
    return null;
  }
}
