/*
 * Runs the same pipeline as SingleInputFilter but binds two textures: the first to unit 0 as
 * inputImageTexture and the second to unit 1 as inputImageTexture2. Subclasses must supply a
 * fragment shader that declares those samplers and reads the textureCoordinate varying written by
 * VERTEX_SHADER. Task draining differs: draw iterates a snapshot of runOnDraw, so tasks added
 * while it runs wait for the next draw.
 */
package com.lordaren.lib_image.wesing.gpuimage;

import static android.opengl.GLES20.*;

import com.lordaren.lib_image.wesing.gpuimage.util.GlGeometry;
import com.lordaren.lib_image.wesing.gpuimage.util.Rotation;
import com.lordaren.lib_image.wesing.util.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class TwoInputFilter {

    public static final String VERTEX_SHADER = "" + //
            "attribute vec4 position;\n" + //
            "attribute vec4 inputTextureCoord;\n" + //
            "\n" + //
            "varying highp vec2 textureCoordinate;\n" + //
            "\n" + //
            "void main() {\n" + //
            "    gl_Position = position;\n" + //
            "    textureCoordinate = inputTextureCoord.xy;\n" + //
            "}";

    protected String vertexShader;
    protected String fragmentShader;

    protected FloatBuffer cubeBuffer;
    /**
     * Direct, native-order buffers of float pairs, as GL reads them outside the Java heap.
     */
    protected FloatBuffer textureBuffer;

    protected int outputWidth;
    protected int outputHeight;

    protected int program = 0;
    protected boolean programInitialized = false;

    protected Rotation rotation = Rotation.NORMAL;

    protected boolean flipHorizontal = false;
    protected boolean flipVertical = false;


    /**
     * Copy-on-write, so the loop in draw sees a fixed snapshot while tasks are removed or added.
     */
    protected final List<Runnable> runOnDraw = new CopyOnWriteArrayList<>();

    public TwoInputFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;

        if (cubeBuffer == null) {
            cubeBuffer = ByteBuffer.allocateDirect(GlGeometry.CUBE_VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            cubeBuffer.put(GlGeometry.CUBE_VERTICES);
            cubeBuffer.position(0);
        }

        if (textureBuffer == null) {
            textureBuffer = ByteBuffer.allocateDirect(GlGeometry.TEXTURE_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            textureBuffer.put(GlGeometry.TEXTURE_COORDS);
            textureBuffer.position(0);
        }
    }

    /**
     * Rewrites the coordinates for the current rotation and flips, starting at index 0, then
     * rewinds the buffer for GL.
     */
    public void updateTextureBuffer() {
        float[] coords = GlGeometry.getTextureCoordinates(rotation, flipHorizontal, flipVertical);
        textureBuffer.clear();
        textureBuffer.put(coords);
        textureBuffer.position(0);
    }

    /**
     * An early return avoids rewriting the buffer when nothing changed.
     */
    public void setFlipHorizontal(boolean flipHorizontal) {
        if (this.flipHorizontal == flipHorizontal) {
            return;
        }
        this.flipHorizontal = flipHorizontal;
        updateTextureBuffer();
    }

    public void setFlipVertical(boolean flipVertical) {
        if (this.flipVertical == flipVertical) {
            return;
        }
        this.flipVertical = flipVertical;
        updateTextureBuffer();
    }

    public final int draw(int inputTextureId, int inputTextureId2) {
        if (!programInitialized) {
            program = GlUtil.createProgram(vertexShader, fragmentShader);
            programInitialized = true;
            onInit();
        }

        // Each task is removed before it runs; removing from a copy-on-write list does not disturb
        // the running iteration.
        for (Runnable runnable : runOnDraw) {
            runOnDraw.remove(runnable);
            runnable.run();
        }

        // Rebuilds the program when a queued release has just deleted it.
        if (!programInitialized) {
            program = GlUtil.createProgram(vertexShader, fragmentShader);
            programInitialized = true;
            onInit();
        }

        return renderFrame(inputTextureId, inputTextureId2);
    }

    /**
     * Returns the first input id because the default target is framebuffer 0; OffscreenFilter
     * overrides this to return its own texture.
     */
    protected int renderFrame(int inputTextureId, int inputTextureId2) {
        resetFramebuffer();
        useProgram();
        bindTexture(program, inputTextureId, inputTextureId2, cubeBuffer, textureBuffer);
        setViewportAndClear();
        drawArrays();
        unbindFramebuffer();
        return inputTextureId;
    }

    protected void onInit() {
    }

    protected void bindTexture(int program, int textureId, int textureId2,
            FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        bindTextures(program, GL_TEXTURE_2D, textureId, textureId2, cubeBuffer, textureBuffer);
    }

    protected final void bindTextures(int program, int glTarget, int textureId, int textureId2,
            FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Each sampler uniform is set to the index of the unit its texture is bound to.
        int iChannel0Location = glGetUniformLocation(program, "inputImageTexture");
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(glTarget, textureId);
        glUniform1i(iChannel0Location, 0);

        int iChannel1Location = glGetUniformLocation(program, "inputImageTexture2");
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(glTarget, textureId2);
        // Unit 1 stays active after this call.
        glUniform1i(iChannel1Location, 1);

        int position = glGetAttribLocation(program, "position");
        glEnableVertexAttribArray(position);
        // Two floats per vertex with an 8-byte stride.
        glVertexAttribPointer(position, 2, GL_FLOAT, false, 2 * 4, cubeBuffer);

        int textureCoord = glGetAttribLocation(program, "inputTextureCoord");
        glEnableVertexAttribArray(textureCoord);
        glVertexAttribPointer(textureCoord, 2, GL_FLOAT, false, 2 * 4, textureBuffer);
    }

    protected void unbindFramebuffer() {
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
    }

    protected void onOutputSizeChanged(final int width, final int height) {
    }

    protected void drawArrays() {
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
    }

    protected void setViewportAndClear() {
        glViewport(0, 0, outputWidth, outputHeight);
        glClear(GL_COLOR_BUFFER_BIT);
    }

    protected void useProgram() {
        glUseProgram(program);
    }

    protected void resetFramebuffer() {
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
    }

    /**
     * Deletion waits for the next draw, which then compiles the program again.
     */
    public void release() {
        addRunOnDraw(this::deleteProgram);
    }

    private void deleteProgram() {
        glDeleteProgram(program);
        program = 0;
        programInitialized = false;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public void addRunOnDraw(Runnable runnable) {
        runOnDraw.add(runnable);
    }

    /**
     * The fields update immediately. onOutputSizeChanged runs when draw drains the queue, which is
     * where OffscreenFilter rebuilds its framebuffer.
     */
    public void setOutputSize(final int width, final int height) {
        this.outputWidth = width;
        this.outputHeight = height;
        addRunOnDraw(() -> applyOutputSize(width, height));
    }

    private void applyOutputSize(int width, int height) {
        onOutputSizeChanged(width, height);
    }
}
