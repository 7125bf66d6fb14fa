/*
 * Registers the Hippy "SVGText" component and maps its text props onto the TextPainter held by
 * each view; TextPathController extends it to reuse these mappings. Length props (font size,
 * letter and word spacing, dx, dy) are converted from dp to pixels before storage, while string
 * props are stored as given. Every setter casts getViewImp() to TextPainter, so each view's impl
 * must be a TextPainter or a subclass.
 */
package com.tencent.mtt.svg.text;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.utils.PixelUtil;
import com.tencent.mtt.svg.BaseViewController;
import com.tencent.mtt.svg.SvgViewable;

/**
 * text View Controller Adpater
 */
@HippyController(name = "SVGText")
public class TextViewController<T extends SvgViewable> extends BaseViewController {
    @Override
    protected View createViewImpl(Context context) {
        return new TextView(context);
    }

    /**
     * TextPainter starts at 16 before any prop arrives; this default is 16 dp and is converted to
     * pixels like every other size here.
     */
    @HippyControllerProps(name = "fontSize", defaultType = HippyControllerProps.NUMBER, defaultNumber = 16)
    public void setCX(T view, float fontSize) {
        ((TextPainter) view.getViewImp()).setFontSize(PixelUtil.dp2px(fontSize));
    }

    @HippyControllerProps(name = "fontWeight", defaultType = HippyControllerProps.STRING, defaultString = "normal")
    public void fontWeight(T view, String fontWeight) {
        ((TextPainter) view.getViewImp()).setFontWeight(fontWeight);
    }

    @HippyControllerProps(name = "fontStyle", defaultType = HippyControllerProps.STRING, defaultString = "normal")
    public void fontStyle(T view, String fontStyle) {
        ((TextPainter) view.getViewImp()).setFontStyle(fontStyle);
    }

    /**
     * The default is "middle"; a value other than start, middle or end leaves the current anchor
     * untouched, and a null string makes the switch throw a NullPointerException.
     */
    @HippyControllerProps(name = "textAnchor", defaultType = HippyControllerProps.STRING, defaultString = "middle")
    public void textAnchor(T view, String textAnchor) {
        switch (textAnchor) {
            case "start":
                ((TextPainter) view.getViewImp()).setTextAnchor(TextAnchor.start);
                break;
            case "middle":
                ((TextPainter) view.getViewImp()).setTextAnchor(TextAnchor.middle);
                break;
            case "end":
                ((TextPainter) view.getViewImp()).setTextAnchor(TextAnchor.end);
                break;
        }

    }


    @HippyControllerProps(name = "text", defaultType = HippyControllerProps.STRING, defaultString = "")
    public void text(T view, String text) {
        ((TextPainter) view.getViewImp()).setText(text);
    }

    /**
     * The empty default matches no decoration case, so no decoration flag is set.
     */
    @HippyControllerProps(name = "textDecoration", defaultType = HippyControllerProps.STRING, defaultString = "")
    public void textDecoration(T view, String textDecoration) {
        ((TextPainter) view.getViewImp()).setTextDecoration(textDecoration);
    }

    /**
     * The value is converted to pixels, then TextPainter applies it only when it is not -1 and
     * only on API 21 and above.
     */
    @HippyControllerProps(name = "letterSpacing", defaultType = HippyControllerProps.NUMBER)
    public void letterSpacing(T view, float letterSpacing) {
        ((TextPainter) view.getViewImp()).setLetterSpacing(PixelUtil.dp2px(letterSpacing));
    }

    @HippyControllerProps(name = "wordSpacing", defaultType = HippyControllerProps.NUMBER)
    public void wordSpacing(T view, float wordSpacing) {
        ((TextPainter) view.getViewImp()).setWordSpacing(PixelUtil.dp2px(wordSpacing));
    }

    @HippyControllerProps(name = "fontFeatureSettings", defaultType = HippyControllerProps.STRING)
    public void fontFeatureSettings(T view, String fontFeatureSettings) {
        ((TextPainter) view.getViewImp()).setFontFeatureSettings(fontFeatureSettings);
    }

    @HippyControllerProps(name = "dx", defaultType = HippyControllerProps.NUMBER)
    public void dx(T view, float dx) {
        ((TextPainter) view.getViewImp()).setDx(PixelUtil.dp2px(dx));
    }

    /**
     * dy also feeds TextSpanOffset.computeOffset, which sums it across the parent and earlier
     * siblings.
     */
    @HippyControllerProps(name = "dy", defaultType = HippyControllerProps.NUMBER)
    public void dy(T view, float dy) {
        ((TextPainter) view.getViewImp()).setDy(PixelUtil.dp2px(dy));
    }



}
