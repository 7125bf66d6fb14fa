/*
 * Builds a Hippy engine whose only added provider is SvgAPIProvider, then creates SVG views by
 * name through the render manager with JSON props. Each view is rasterised into a 100×100 bitmap
 * and checked pixel by pixel. NATIVE graphics mode makes Robolectric really paint on the Canvas,
 * so pixel reads reflect the drawn shapes.
 */
package com.tencent.mtt.svg;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.mtt.hippy.HippyEngine;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.HippyModuleManager.ArgumentUtils;
import com.tencent.mtt.hippy.uimanager.ControllerManager;
import com.tencent.mtt.svg.path.SvgPath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

/** C6: the SVG views that SvgAPIProvider registers, created and drawn as the JS side asks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SvgViewsTest {

    private ControllerManager views;

    @Before
    public void createEngine() {
        HippyEngine.EngineInitParams params = new HippyEngine.EngineInitParams();
        params.context = RuntimeEnvironment.getApplication();
        params.providers = Collections.<HippyAPIProvider>singletonList(new SvgAPIProvider());
        HippyEngine engine = HippyEngine.create(params);
        engine.initEngine((status, msg) -> { });
        views = engine.getEngineContext().getRenderManager();
    }

    private View create(ViewGroup parent, int id, String name, String props) throws Exception {
        // Props arrive as JSON parsed into a HippyMap, as on the JS side; each id is used once
        // within a test.
        return views.createView(RuntimeEnvironment.getApplication(), parent, id, name, (HippyMap) ArgumentUtils.parse(props));
    }

    private static Bitmap draw(View view) {
        // Measures and lays the view out at exactly 100×100 before drawing, so it has bounds to
        // paint into.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void circleIsFilledWithItsColour() throws Exception {
        View circle = create(null, 1, "Circle", "{\"cx\":50,\"cy\":50,\"r\":20,\"fill\":{\"color\":" + Color.RED + "}}");
        Bitmap bitmap = draw(circle);
        // The centre (50,50) lies inside the radius-20 circle; (5,5) is 45 px from it on each
        // axis, well outside.
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(5, 5));
    }

    @Test
    public void svgRootScalesItsViewBoxOntoTheView() throws Exception {
        ViewGroup root = (ViewGroup) create(null, 1, "SVG", "{\"sWidth\":50,\"sHeight\":50}");
        create(root, 2, "Rect", "{\"sWidth\":50,\"sHeight\":50,\"fill\":{\"color\":" + Color.GREEN + "}}");
        Bitmap bitmap = draw(root);
        // A 50×50 rect could reach (90,90) in the 100 px view only if the root scaled its 50-unit
        // box up by 2.
        assertEquals(Color.GREEN, bitmap.getPixel(90, 90));
    }

    @Test
    public void aSingleDashLengthAndFillOpacityAreDrawn() throws Exception {
        // SVG repeats an odd dash list: [5] is 5 on, 5 off (at density 1, as here).
        View line = create(null, 1, "Line", "{\"x1\":10,\"y1\":50,\"x2\":90,\"y2\":50,\"strokeWidth\":4,"
            + "\"stroke\":{\"color\":" + Color.RED + "},\"strokeDasharray\":[5]}");
        Bitmap bitmap = draw(line);
        // With [5] repeated, x 10 to 15 is drawn and 15 to 20 is a gap, so x=12 is red and x=17 is
        // clear.
        assertEquals(Color.RED, bitmap.getPixel(12, 50));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(17, 50));

        View circle = create(null, 2, "Circle", "{\"cx\":50,\"cy\":50,\"r\":20,\"fillOpacity\":0.5,\"fill\":{\"color\":" + Color.RED + "}}");
        // fillOpacity 0.5 gives alpha 0.5 × 255 ≈ 127.5, checked as 128 within 1.
        assertEquals(128, Color.alpha(draw(circle).getPixel(50, 50)), 1);
    }

    @Test
    public void pathDataWithRelativeLinesAndArcs() throws Exception {
        // The path runs (10,10) to (40,10) to (40,40) and closes back to (10,10). That makes a
        // triangle above the diagonal: (35,15) is inside it, and (15,35) lies below the diagonal,
        // outside.
        View triangle = create(null, 1, "Path", "{\"d\":\"M10 10 h30 v30 z\",\"fill\":{\"color\":" + Color.BLUE + "}}");
        Bitmap bitmap = draw(triangle);
        assertEquals(Color.BLUE, bitmap.getPixel(35, 15));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(15, 35));

        // A half circle of radius 20 above the chord from (10,50) to (50,50).
        RectF bounds = new RectF();
        new SvgPath("M 10 50 A 20 20 0 0 1 50 50").getPath().computeBounds(bounds, true);
        // The chord at y=50 has a radius of 20 and spans x 10 to 50. The highest point is 50 − 20
        // = 30, and the chord ends set left and right.
        assertEquals(30f, bounds.top, 0.5f);
        assertEquals(10f, bounds.left, 0.5f);
        assertEquals(50f, bounds.right, 0.5f);
    }
}
