/*
 * A GLSurfaceView that shows the texture produced by a MagicEffectManager. setEffectManager builds
 * an EffectEngine that drives the GL callbacks: it creates the pipeline on init, passes the
 * surface size to setViewSize, calls drawFrame on each frame and releases the pipeline. drawFrame
 * clears the surface to the background colour and renders the texture into a viewport that fits
 * the source aspect ratio inside the view. After setBitmapCallback, drawFrame can also read one
 * frame back into a Bitmap that is handed over on the main thread. Detaching the view, or
 * finalizing it, releases the engine.
 */
package com.tencent.intoo.effect.kit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.tencent.intoo.component.globjects.core.Texture;
import com.tencent.intoo.component.globjects.core.utils.OpenGlUtilsKt;
import com.tencent.intoo.effect.core.R;
import com.tencent.intoo.effect.filter.EffectPipeline;

/**
 * Opengl es view for rendering effects
 */
public class MagicEffectView extends GLSurfaceView {
    private static final String TAG = "MagicEffectView";

    public interface FrameCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * listen the view size change, when the source is scaled to fit the view (keeping the origin ratio while scaling),
     * we will report rect information of the scaled view, by this, we can build the interactive
     * view upper the MagicEffectView
     *
     * note: this is not the same as onSizeChange().
     */
    public interface OnViewSizeChangedListener {
        void onSizeChanged(int x, int y, int width, int height);
    }

    /**
     * updateViewport computes a viewport only for SCALE_TYPE_FIT.
     */
    private static final int SCALE_TYPE_NONE = 0;
    private static final int SCALE_TYPE_FIT = 1;

    @NonNull
    private RgbColor backgroundColor;

    private EffectEngine engine;

    private EffectPipeline pipeline;

    /**
     * Starting at 1 keeps the divisor in updateViewport nonzero until real sizes arrive.
     */
    private int viewWidth = 1, viewHeight = 1;
    private int sourceWidth = 1, sourceHeight = 1;
    private int scaleType;

    private Viewport viewport = new Viewport();

    private OnViewSizeChangedListener viewSizeListener;

    private FrameCallback bitmapCallback = null;
    /**
     * Read and written only while holding this view's lock, together with bitmapCallback.
     */
    private Boolean pendingCapture = false;

    public MagicEffectView(Context context) {
        this(context, null);
    }

    public MagicEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // scaleType starts at 0, so this change runs updateViewport with 1×1 sizes: ratio 1, width
        // 1, height 1, giving a viewport of 0,0,1,1.
        setScaleType(SCALE_TYPE_FIT);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MagicEffectView);
        // Falls back to black when the XML attribute is absent.
        int color = ta.getColor(R.styleable.MagicEffectView_backgroundColor, Color.BLACK);
        backgroundColor = toRgbColor(color);
        ta.recycle();
    }

    /**
     * Set the effect manager to be used to provide us with the effect processor.
     * <p>
     * NOTES: This initialization method must be called before EFFECTVIEW is used!
     *
     * @param effectManager effect manager
     */
    public void setEffectManager(MagicEffectManager effectManager) {
        // Only one engine per view, since the engine registers itself with the manager.
        if (engine != null) {
            throw new IllegalStateException("effect manager already set!");
        }
        engine = new EffectEngine(this, effectManager);
    }

    void initPipeline() {
        pipeline = new EffectPipeline();
    }

    void drawFrame(Texture texture, int textureWidth, int textureHeight) {
        // Updates the viewport for this texture's size before glViewport reads it.
        setSourceSize(textureWidth, textureHeight);

        RgbColor color = backgroundColor;
        GLES20.glViewport(viewport.x, viewport.y, viewport.width, viewport.height);
        // Targets the window surface. glClear ignores the viewport, so the whole surface,
        // including the bars around the fitted area, gets the background colour.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClearColor(color.red, color.green, color.blue, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        pipeline.setInputTexture(texture);
        pipeline.setRenderToScreen(true);
        pipeline.render();

        // Runs on the GL thread after rendering, while the texture is still valid.
        captureFrame(texture, textureWidth, textureHeight);
    }

    /**
     * change the view background color to @backgroundColor, the background color is used in two cases:
     * <ul>
     * <li>fill all region out side the render area (GLES20.glViewport)</li>
     * <li>fill initial background while init glBindFrameBuffer(), the background may be shown if opaque RenderStates up in the chain</li>
     * </ul>
     *
     * @param backgroundColor the background color of the MagicEffectView
     */
    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {
        // super is not called, so this only changes the GL clear colour, not the View's own
        // background.
        this.backgroundColor = toRgbColor(backgroundColor);
    }

    private void captureFrame(Texture texture, int width, int height) {
        boolean execCapture;
        // Test-and-clear under the lock, so each request gives at most one capture; the slow
        // readback happens outside the lock.
        synchronized (this) {
            if (pendingCapture && bitmapCallback != null) {
                pendingCapture = false;
                execCapture = true;
            } else {
                execCapture = false;
            }
        }

        if (execCapture) {
            final Bitmap bitmap;
            // With no texture or a zero size, a 100×100 black bitmap is delivered instead.
            if (texture != null && height != 0 && width != 0) {
                bitmap = OpenGlUtilsKt.saveTextureToBitmap(texture, width, height, false);
            } else {
                bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
                new Canvas(bitmap).drawColor(Color.BLACK);
            }

            // The GL thread does not call the listener; the bitmap is handed to the main looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                MagicEffectView.this.deliverBitmap(bitmap);
            });
        }
    }

    private void deliverBitmap(Bitmap bitmap) {
        // The callback is one-shot and cleared after delivery; if it was cleared in the meantime,
        // the bitmap is dropped.
        synchronized (this) {
            if (bitmapCallback != null) {
                bitmapCallback.onBitmapReady(bitmap);
            }

            bitmapCallback = null;
        }
    }

    public void setBitmapCallback(FrameCallback callback) {
        synchronized (this) {
            // A null callback cancels delivery but does not schedule a capture.
            if (callback != null) {
                pendingCapture = true;
            }
            bitmapCallback = callback;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (engine != null) {
            // Release runs before super, because it queues events on the GL thread and waits up to
            // a second for them.
            engine.release();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void finalize() throws Throwable {
        if (engine != null) {
            engine.release();
        }
        super.finalize();
    }

    private void setScaleType(int scaleType) {
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;
            updateViewport();
        }
    }

    void releasePipeline() {
        // Needs initPipeline to have run on this GL context.
        pipeline.release();
    }

    /**
     * View大小变化时调用
     */
    void setViewSize(int viewWidth, int viewHeight) {
        if (this.viewWidth != viewWidth || this.viewHeight != viewHeight) {
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
            updateViewport();
        }
    }

    private void setSourceSize(int sourceWidth, int sourceHeight) {
        if (this.sourceWidth != sourceWidth
                || this.sourceHeight != sourceHeight) {
            this.sourceWidth = sourceWidth;
            this.sourceHeight = sourceHeight;
            updateViewport();
        }
    }

    /**
     * Example: source 1920×1080 in view 1080×1920 gives ratio 1.777, width 3413 > 1080, so height
     * is 607.5 and width 1080. x = 0 and y = (int)1312.5 / 2 = 656, which gives a viewport of
     * 0,656,1080,607.
     */
    private void updateViewport() {
        if (scaleType == SCALE_TYPE_FIT) {
            double sourceWidth = this.sourceWidth;
            double sourceHeight = this.sourceHeight;
            double viewWidth = this.viewWidth;
            double viewHeight = this.viewHeight;

            // Fit the source into the view, keeping its aspect ratio
            double sourceRatio = sourceWidth / sourceHeight;
            double width = sourceRatio * viewHeight;
            double height;
            if (width > viewWidth) {
                height = viewWidth / sourceRatio;
                width = viewWidth;
            } else {
                height = viewHeight;
            }

            // The cast applies before the division, so the offsets use integer division of the
            // truncated gap.
            viewport.x = (int) (viewWidth - width) / 2;
            viewport.y = (int) (viewHeight - height) / 2;
            viewport.width = (int) width;
            viewport.height = (int) height;

            // Called on the thread that changed the size, which is the GL thread for setViewSize
            // and drawFrame.
            if (viewSizeListener != null) {
                viewSizeListener.onSizeChanged(viewport.x, viewport.y, viewport.width, viewport.height);
            }
        }
    }

    public void setOnViewSizeChangedListener(OnViewSizeChangedListener listener) {
        viewSizeListener = listener;
    }

    private RgbColor toRgbColor(@ColorInt int color) {
        // Alpha is dropped; each channel is scaled to 0..1, for example 0x33 = 51 becomes 0.2.
        return new RgbColor(((color & 0xFF0000) >> 16) / 255.0f,
                ((color & 0xFF00) >> 8) / 255.f,
                (color & 0xFF) / 255.0f);
    }

    private static class Viewport {
        /**
         * Overwritten by the constructor's first updateViewport.
         */
        int x = 1, y = 1;
        int width = 1, height = 1;
    }

    private static class RgbColor {
        final float red, green, blue;

        private RgbColor(float red, float green, float blue) {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }
    }

}
