/*
 * Wraps one GL shader program that draws a quad. Construction binds the position and
 * inputTextureCoordinate attributes to shared quad vertex arrays from QuadVertices. Subclasses
 * supply a fragment shader, or a vertex shader too, or an int-keyed binary, and look up their own
 * uniforms through the protected program. draw activates the program, draws a four-vertex triangle
 * strip, then disables both attributes. Texture coordinates can be replaced later through
 * setFlipped or setTextureCoordinates, and release hands cleanup to ShaderProgram.release.
 */
package com.tencent.intoo.story.effect.filter;

import android.opengl.GLES20;

import com.tencent.intoo.component.globjects.core.Drawable;
import com.tencent.intoo.component.globjects.core.ShaderProgram;
import com.tencent.intoo.component.globjects.core.VertexAttribute;
import com.tencent.intoo.component.globjects.core.annotation.AttributeName;
import com.tencent.intoo.story.effect.timing.QuadVertices;

public class BaseFilter implements Drawable {
    /**
     * Copies position unchanged into gl_Position and passes only the xy of inputTextureCoordinate
     * on to the fragment shader.
     */
    public static final String VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main()\n{\ngl_Position = position;\ntextureCoordinate = inputTextureCoordinate.xy;\n}";
    /**
     * Protected so that subclasses can fetch their uniforms from the same program in their field
     * initializers.
     */
    protected final ShaderProgram program;
    @AttributeName(name = "inputTextureCoordinate")
    private final VertexAttribute inputTextureCoordinate;
    @AttributeName(name = "position")
    private final VertexAttribute position;

    public BaseFilter(String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    public BaseFilter(String vertexShader, String fragmentShader) {
        this.program = new ShaderProgram(vertexShader, fragmentShader);
        this.position = this.program.getVertexAttribute("position");
        this.position.setVertices(QuadVertices.POSITIONS);
        this.inputTextureCoordinate = this.program.getVertexAttribute("inputTextureCoordinate");
        this.inputTextureCoordinate.setVertices(QuadVertices.Normal.COORDINATES);
    }

    /**
     * Builds the program from a binary keyed by cacheKey. It then fetches the same two attribute
     * names as the source-based constructor, so the binary has to declare them.
     */
    public BaseFilter(int cacheKey, byte[] binary) {
        this.program = new ShaderProgram(cacheKey, binary);
        this.position = this.program.getVertexAttribute("position");
        this.position.setVertices(QuadVertices.POSITIONS);
        this.inputTextureCoordinate = this.program.getVertexAttribute("inputTextureCoordinate");
        this.inputTextureCoordinate.setVertices(QuadVertices.Normal.COORDINATES);
    }

    @Override
    public void draw() {
        this.program.use();
        // GL_TRIANGLE_STRIP: four vertices make the quad as two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        this.position.disable();
        this.inputTextureCoordinate.disable();
    }

    /**
     * Reports whether ShaderProgram considers the program linked, which callers can check before
     * drawing.
     */
    public boolean isProgramValid() {
        return this.program.isLinked();
    }

    public void release() {
        this.program.release();
    }

    /**
     * Switches between the normal and the vertically flipped coordinate sets, replacing any
     * coordinates set earlier, including ones from setTextureCoordinates or setCropShape.
     */
    public void setFlipped(boolean flipVertical) {
        if (flipVertical) {
            this.inputTextureCoordinate.setVertices(QuadVertices.Flipped.COORDINATES);
        } else {
            this.inputTextureCoordinate.setVertices(QuadVertices.Normal.COORDINATES);
        }
    }

    public void setTextureCoordinates(float[] vertices) {
        this.inputTextureCoordinate.setVertices(vertices);
    }

    public int getProgramId() {
        return this.program.getProgramId();
    }
}
