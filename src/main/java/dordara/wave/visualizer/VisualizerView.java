/*
 * Draws audio spectrum frames captured from an Android Visualizer attached to an audio session,
 * passing them through a pluggable VisualizerRenderer into an offscreen bitmap. setAudioSessionId
 * and connect create and enable the Visualizer and start a Choreographer frame loop. Each frame
 * the loop captures FFT bytes into a shared buffer at most once per frameInterval and invalidates
 * the view, and onDraw hands that buffer to the renderer. The loop reposts itself until stop()
 * sets the flag or the visualizer is missing or disabled, so start() or a new connect is needed to
 * resume, and a render failure pauses drawing for ten seconds.
 */
package dordara.wave.visualizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.audiofx.Visualizer;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.blackkey.component.logging.Logger;

/**
 * 音谱绘制
 */
public class VisualizerView extends View {

    private static final String TAG = "VisualizerView";

    private Bitmap bitmap;
    private Canvas canvas;
    private Visualizer visualizer;
    /**
     * Nanoseconds between FFT captures: 1e9 / 30 ≈ 33,333,333 ns, i.e. 30 fps; getFps and setFps
     * convert to and from this form.
     */
    private double frameInterval = 1e9 / 30d;
    private final Rect bounds = new Rect();

    private byte[] waveform;
    /**
     * Capture buffer shared by the frame loop, which fills it from the Visualizer, and setFft,
     * which replaces it; onDraw renders whatever it holds.
     */
    private byte[] fft;

    private int progress;
    private int secondaryProgress;
    private int max;

    private boolean stopped = false;

    /**
     * Wall-clock millis of the last failed render, reset to 0 after a success; the initial 0 lets
     * the first draw through.
     */
    private long lastFailureTime = 0;
    /**
     * Last getFft status, kept so a failing status is logged once when it first appears rather
     * than on every frame.
     */
    private int lastFftStatus = 0;


    private Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        private long lastFrameTime = 0;
        @Override
        public void doFrame(long frameTimeNanos) {
            if (stopped) return;

            // Milliseconds left until the next capture is due; at 30 fps, 10 ms after the last
            // capture gives (33.33e6 − 10e6) / 1e6 ≈ 23, so this frame only redraws, and once
            // 33.33 ms have passed the value is at most 0 and a capture happens.
            long frameDelay = Math.round((frameInterval - (frameTimeNanos - lastFrameTime)) / 1e6);
            Visualizer visualizer = VisualizerView.this.visualizer;
            // Without an enabled visualizer the callback is not reposted, which ends the loop.
            if (visualizer != null && visualizer.getEnabled()) {
                // A lastFrameTime of 0 forces a capture on the very first frame.
                if (lastFrameTime == 0 || frameDelay <= 0) {
                    if (fft == null) {
                        // Sized once to the capture size and reused by every later capture.
                        fft = new byte[visualizer.getCaptureSize()];
                    }

                    int state = visualizer.getFft(fft);
                    if (state != Visualizer.SUCCESS && state != lastFftStatus) {
                        Logger.d(TAG, "failed to get fft: " + state);
                    }
                    lastFftStatus = state;

                    invalidate();
                    lastFrameTime = frameTimeNanos;
                    Choreographer.getInstance().postFrameCallback(this);
                } else {
                    invalidate();
                    Choreographer.getInstance().postFrameCallback(this);
                }
            }
        }
    };

    private VisualizerRenderer renderer;

    private Integer audioSessionId = null;

    public VisualizerView(Context context) {
        super(context);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        // The flag is cleared before posting so the callback does not return straight away.
        stopped = false;
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }

    public void stop() {
        // Only sets the flag; the pending callback sees it on its next frame and stops reposting,
        // while the Visualizer stays enabled until release.
        stopped = true;
    }

    /**
     * 获取帧率
     * @return fps
     */
    public float getFps() {
        return (float) (1e9 / frameInterval);
    }

    /**
     * 设置帧率
     * @param fps fps
     */
    public void setFps(float fps) {
        // Example: setFps(60) gives 1e9 / 60 ≈ 16,666,667 ns.
        frameInterval = 1e9 / fps;
    }

    /**
     * 设置 sessionId
     *
     * @param sessionId sessionId
     */
    public void setAudioSessionId(@Nullable Integer sessionId) {
        // The current id is a no-op; a different id releases the old Visualizer first, which also
        // clears audioSessionId so connect's check passes, and null only releases.
        if (sessionId != null) {
            if (!sessionId.equals(audioSessionId)) {
                release();
                connect(sessionId);
            }
        } else {
            release();
        }
    }

    /**
     * 设置渲染器
     *
     * @param renderer 渲染器
     */
    public void setRenderer(VisualizerRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * 获取绘制器
     *
     * @return 绘制器
     */
    @Nullable
    public VisualizerRenderer getRenderer() {
        return renderer;
    }

    /**
     * 设置 fft
     *
     * @param fft fft
     */
    public void setFft(byte[] fft) {
        this.fft = fft;
        invalidate();
    }

    /**
     * 打开绘制
     *
     * @param sessionId sessionId
     */
    public void connect(int sessionId) {
        try {
            // Comparing the Integer with an int unboxes audioSessionId, which the null check
            // before it guards.
            if (audioSessionId == null || audioSessionId != sessionId) {
                visualizer = new Visualizer(sessionId);
                if (!visualizer.getEnabled()) {
                    // Capture size may only be changed while the Visualizer is disabled, so it is
                    // set to the largest supported size, index 1 of the [min, max] range, before
                    // enabling.
                    visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
                    visualizer.setEnabled(true);
                }
                // Removing first keeps a single pending frame callback instead of stacking another
                // one on a loop that is already running.
                Choreographer.getInstance().removeFrameCallback(frameCallback);
                Choreographer.getInstance().postFrameCallback(frameCallback);
                // Recorded only after setup succeeds, so a failed connect leaves the previous id
                // in place.
                audioSessionId = sessionId;
            }
        } catch (RuntimeException e) {
            Logger.error(TAG, e, "[connect] failed to create visualizer");
            // Stops the frame loop when the Visualizer could not be set up.
            Choreographer.getInstance().removeFrameCallback(frameCallback);
        }
    }

    /**
     * 释放绘制
     */
    public void release() {
        if (visualizer == null) {
            return;
        }

        // Cleared before the calls that may throw, so even a failed release lets the next connect
        // proceed.
        audioSessionId = null;
        try {
            visualizer.setEnabled(false);
            visualizer.release();
        } catch (IllegalStateException e) {
            Logger.error(TAG, e, "[connect] failed to release visualizer");
        }
        // Dropped even when disabling or releasing threw.
        visualizer = null;
    }

    /**
     * GETTER FOR 最大进度
     *
     * @return 最大进度
     */
    public int getMax() {
        return max;
    }

    /**
     * SETTER FOR MAX
     *
     * @param max 最大进度
     */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getSecondaryProgress() {
        return secondaryProgress;
    }

    /**
     * SETTER FOR 备用进度
     *
     * @param secondaryProgress 备用进度
     */
    public void setSecondaryProgress(int secondaryProgress) {
        // Unlike setMax and setProgress, this does not request a redraw.
        this.secondaryProgress = secondaryProgress;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (bitmap != null) {
            // Recycled and nulled so that onDraw builds a fresh bitmap after the view is attached
            // again.
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }

        bounds.set(0, 0, getWidth(), getHeight());
        if (bitmap == null) {
            // Offscreen buffer sized to the view on the first draw and reused afterwards;
            // ARGB_4444 stores each pixel in two bytes.
            bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_4444);
            this.canvas = new Canvas(bitmap);
        }

        // Cleared on every draw so each frame starts transparent, including during the back-off
        // below, when nothing is copied to the screen.
        bitmap.eraseColor(0);

        // 渲染失败后 10 秒内不再绘制
        if (System.currentTimeMillis() - lastFailureTime <= DateUtils.SECOND_IN_MILLIS * 10) {
            return;
        }

        // The renderer draws into the offscreen canvas within bounds (0, 0, width, height), and
        // only when both calls succeed is the bitmap copied to the view and the back-off cleared;
        // a failure at time T blocks drawing until T + 10,000 ms.
        try {
            if (waveform != null && renderer != null) {
                renderer.drawWaveform(this.canvas, waveform, bounds);
            }

            if (fft != null && renderer != null) {
                renderer.drawFft(this.canvas, fft, bounds);
            }

            canvas.drawBitmap(bitmap, 0, 0, null);
            lastFailureTime = 0;
        } catch (Exception e) {
            lastFailureTime = System.currentTimeMillis();
            Logger.error(TAG, e, "failed to render fft");
        }
    }
}
