/*
 * Registers the Hippy "Rect" component, creates its Rect views and forwards the rx and ry corner
 * radii to each view's RectShape. Radii arrive in dp and are converted to pixels before storage.
 * The cast relies on Rect.createViewImp returning a RectShape.
 */
package com.tencent.mtt.svg.rect;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.utils.PixelUtil;
import com.tencent.mtt.svg.BaseViewController;

/**
 *
 * Hippy View Controller Adpater for Rect
 */
@HippyController(name = "Rect")
public class RectController extends BaseViewController<Rect> {

    /**
     * The default of 0 for both radii makes RectShape draw square corners.
     */
    @HippyControllerProps(name = "rx", defaultNumber = 0, defaultType = HippyControllerProps.NUMBER)
    public void setRx(Rect view, float rx) {
        ((RectShape) view.getViewImp()).setCornerX(PixelUtil.dp2px(rx));
    }

    @HippyControllerProps(name = "ry", defaultNumber = 0, defaultType = HippyControllerProps.NUMBER)
    public void setRy(Rect view, float ry) {
        ((RectShape) view.getViewImp()).setCornerY(PixelUtil.dp2px(ry));
    }

    @Override
    protected View createViewImpl(Context context) {
        return new Rect(context);
    }


}
