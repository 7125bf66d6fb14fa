/*
 * Sets up a GLSurfaceView for OpenGL ES 2 with continuous rendering and forwards its renderer
 * events to RendererCallbacks on the GL thread: init on surface creation, size changes, and one
 * draw call per frame. Work from other threads goes through enqueue into a concurrent queue, and
 * the renderer drains that queue on the GL thread just before each draw callback. In continuous
 * mode the first few frames skip both the queue and the draw. queueRelease uses the same queue, so
 * the release callback runs on the GL thread.
 */
package com.tencent.intoo.effect.kit;

import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class EGLContextManager {
    private final GLSurfaceView glSurfaceView;

    private final RendererCallbacks callbacks;
    /**
     * Filled from any thread and emptied only on the GL thread.
     */
    private final ConcurrentLinkedQueue<Runnable> taskQueue = new ConcurrentLinkedQueue<>();

    public EGLContextManager(GLSurfaceView glSurfaceView, RendererCallbacks callbacks) {
        this.glSurfaceView = glSurfaceView;
        this.callbacks = callbacks;
        // Runs from the constructor, so an override runs before a subclass's own constructor body;
        // NoOpEGLContextManager overrides it because it passes a null view.
        configureSurface();
    }

    void pause() {
        glSurfaceView.onPause();
    }

    void resume() {
        glSurfaceView.onResume();
    }

    public void queueRelease() {
        // With null callbacks, as NoOpEGLContextManager has, nothing is queued.
        if (callbacks != null) {
            enqueue(callbacks::onGlRelease);
        }
    }

    protected void configureSurface() {
        glSurfaceView.setEGLContextClientVersion(2);
        // Asks for 8-bit red, green and blue with no alpha, depth or stencil bits.
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 0, 0, 0);
        glSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
            final int MAX_WAIT_FRAMES = 5;

            private final AtomicInteger frameCounter = new AtomicInteger(0);

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                callbacks.onGlInit();
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                callbacks.onGlSurfaceChanged(width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                // getAndIncrement returns 0, 1, 2… and only values above 5 pass, so in continuous
                // mode the first six frames run nothing and the seventh is the first to drain and
                // draw; in other modes the counter is never touched.
                final boolean canExec = glSurfaceView.getRenderMode() != GLSurfaceView.RENDERMODE_CONTINUOUSLY
                        || frameCounter.getAndIncrement() > MAX_WAIT_FRAMES;

                if (canExec) {
                    // Draining first lets queued work, such as a release, take effect before this
                    // frame is drawn.
                    drainTasks();
                    callbacks.onGlDrawFrame();
                }
            }

            private void drainTasks() {
                // Tasks added while draining run in the same pass; the null check covers a queue
                // emptied between isEmpty and poll.
                while (!taskQueue.isEmpty()) {
                    Runnable runnable = taskQueue.poll();
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }
        });
        // GLSurfaceView accepts setRenderMode only after setRenderer.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        glSurfaceView.setPreserveEGLContextOnPause(true);
        glSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
    }

    void enqueue(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        // Tasks run only when a frame passes the check in onDrawFrame.
        taskQueue.add(runnable);
    }

    void requestFrame() {
        glSurfaceView.requestRender();
    }

    /**
     * Each method is called on the GL thread.
     */
    interface RendererCallbacks {
        void onGlInit();

        void onGlSurfaceChanged(int width, int height);

        void onGlDrawFrame();

        void onGlRelease();
    }
}
