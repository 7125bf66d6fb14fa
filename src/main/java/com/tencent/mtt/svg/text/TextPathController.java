/*
 * Registers the Hippy "TextPath" component. It inherits every text prop from TextViewController
 * and adds the path data, side and start offset, each forwarded to the view's TextOnPath.
 */
package com.tencent.mtt.svg.text;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.utils.PixelUtil;

/**
 * textpath View Controller Adpater
 */
@HippyController(name = "TextPath")
public class TextPathController extends TextViewController<TextPath> {

    /**
     * Each d value is parsed into a new SvgPath that replaces the previous one.
     */
    @HippyControllerProps(name = "d", defaultType = HippyControllerProps.STRING)
    public void setD(TextPath textPath, String data) {
        ((TextOnPath) textPath.getViewImp()).setPathData(data);
    }


    @Override
    protected View createViewImpl(Context context) {
        return new TextPath(context);
    }

    @HippyControllerProps(name = "side", defaultType = HippyControllerProps.STRING)
    public void side(TextPath textPath, String side) {
        ((TextOnPath) textPath.getViewImp()).setSide(side);
    }

    /**
     * The start offset is converted from dp to pixels; side and d are passed through unchanged.
     */
    @HippyControllerProps(name = "startOffset", defaultType = HippyControllerProps.STRING)
    public void startOffset(TextPath textPath, float startOffset) {
        ((TextOnPath) textPath.getViewImp()).setStartOffset(PixelUtil.dp2px(startOffset));
    }
}
