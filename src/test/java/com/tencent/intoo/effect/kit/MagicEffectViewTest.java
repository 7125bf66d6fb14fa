/*
 * Calls MagicEffectView's private GLSurfaceView renderer by hand on the test thread to see how a
 * MagicEffectManager's processors are called. The manager's hooks and the one processor append to
 * a shared list, so each test asserts the exact order of calls. In the first test: init once, then
 * before, process and after for a drawn frame, and release on the frame after the view is
 * detached. That test also checks the viewport given to the size listener and a bitmap capture.
 * The second checks that frames are drawn again after the view is detached, attached again and its
 * surface recreated.
 */
package com.tencent.intoo.effect.kit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.widget.FrameLayout;

import com.tencent.intoo.component.globjects.core.Texture;
import com.tencent.intoo.effect.kit.process.IProcessor;
import com.tencent.intoo.effect.kit.process.ProcessState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** F8: a manager's processors drawn by MagicEffectView, frame by frame, through its GL renderer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagicEffectViewTest {
    /**
     * Shared by the manager subclass and the anonymous processor; the order of its entries is what
     * the tests assert.
     */
    private final List<String> calls = new ArrayList<>();

    private class Manager extends MagicEffectManager<ProcessState> {
        @Override
        protected ProcessState createRenderState() {
            return new ProcessState(null, 1920, 1080, 0, 0, 0);
        }

        @Override
        public void glBeforeProcess(ProcessState state) {
            calls.add("before");
        }

        @Override
        public void glAfterProcess(ProcessState state) {
            calls.add("after");
        }
    }

    @Test
    public void framesRunTheProcessorsAndFitTheSourceIntoTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MagicEffectView view = new MagicEffectView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view);
        activity.setContentView(root);

        Texture output = new Texture(7, 0x0DE1);
        Manager manager = new Manager();
        manager.addProcessor(new IProcessor<ProcessState>() {
            public void glInit() { calls.add("init"); }
            // Setting the current texture is how a processor hands its output on to the manager's
            // state.
            public void glProcess(ProcessState state) { calls.add("process"); state.setCurrentTexture(output); }
            public void glRelease() { calls.add("release"); }
        });
        int[] viewport = new int[4];
        // The listener gets the viewport as x, y, width and height, copied here for the assert.
        view.setOnViewSizeChangedListener((x, y, w, h) -> { viewport[0] = x; viewport[1] = y; viewport[2] = w; viewport[3] = h; });
        view.setEffectManager(manager);

        // Calling the renderer's callbacks directly runs each frame synchronously here instead of
        // on a GL thread.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        // Seven draws: six skipped and one drawn, so before, process and after each appear once.
        for (int i = 0; i < 7; i++) {
            renderer.onDrawFrame(null); // in continuous mode the first six frames are skipped
        }
        assertEquals(List.of("init", "before", "process", "after"), calls);
        assertSame(output, manager.getCurrentState().getTexture());
        // A 1920 by 1080 source fitted into a 1080 by 1920 surface: height 1080 × 1080 / 1920 =
        // 607.5 becomes 607 and y = (1920 − 607) / 2 = 656.5 becomes 656.
        assertArrayEquals(new int[]{0, 656, 1080, 607}, viewport);

        Bitmap[] captured = new Bitmap[1];
        // Set after the drawn frames, so the next onDrawFrame is the one that captures.
        view.setBitmapCallback(bitmap -> captured[0] = bitmap);
        renderer.onDrawFrame(null);
        // The bitmap is delivered through the main looper, so the looper is idled before it is
        // checked.
        ShadowLooper.idleMainLooper();
        assertNotNull(captured[0]);
        // The capture is 1920 wide, the source width, not the 1080 of the surface.
        assertEquals(1920, captured[0].getWidth());

        root.removeView(view); // detaching releases the processors on the GL thread
        // The release is expected to run on the next drawn frame.
        renderer.onDrawFrame(null);
        assertEquals("release", calls.get(calls.size() - 1));
    }

    @Test
    public void aViewAttachedAgainDrawsAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MagicEffectView view = new MagicEffectView(activity);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        Manager manager = new Manager();
        view.setEffectManager(manager);
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");

        root.addView(view);
        renderer.onSurfaceCreated(null, null);
        root.removeView(view);
        root.addView(view); // a new GL thread and context
        renderer.onSurfaceCreated(null, null);
        // Cleared so that only calls from the frames after reattaching are counted.
        calls.clear();
        for (int i = 0; i < 7; i++) {
            renderer.onDrawFrame(null);
        }
        // No processor was added in this test, so only the manager's two hooks appear.
        assertEquals(List.of("before", "after"), calls);
        root.removeView(view);
    }
}
