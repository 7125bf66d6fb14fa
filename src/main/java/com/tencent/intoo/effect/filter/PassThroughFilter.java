/*
 * Draws a full-screen quad with one shader program, passing positions straight through and
 * forwarding texture coordinates to the fragment shader. Each constructor builds the program,
 * either from source or from a program binary. It then looks up the position and
 * texture-coordinate attributes and loads the shared quad vertices and the default coordinates.
 * draw uses the program, issues the quad and disables both attributes. The coordinates can be
 * swapped afterwards for flipped or custom ones.
 */
package com.tencent.intoo.effect.filter;

import android.opengl.GLES20;

import com.tencent.intoo.component.globjects.core.Drawable;
import com.tencent.intoo.component.globjects.core.ShaderProgram;
import com.tencent.intoo.component.globjects.core.VertexAttribute;
import com.tencent.intoo.component.globjects.core.annotation.AttributeName;
import com.tencent.intoo.effect.auxiliary.TextureCoordinates;

public class PassThroughFilter implements Drawable {

    /**
     * Copies position to gl_Position unchanged and passes only the xy of the texture coordinate on
     * to the fragment shader through the textureCoordinate varying.
     */
    public static final String DEFAULT_VERTEX_SHADER =
            "attribute vec4 position;\n" +
                    "attribute vec4 inputTextureCoordinate;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "void main()\n" +
                    "{\n" +
                    "gl_Position = position;\n" +
                    "textureCoordinate = inputTextureCoordinate.xy;\n" +
                    "}";

    /**
     * Owned by this filter and freed by disable; after that, isEnabled reports on the released
     * program.
     */
    protected final ShaderProgram program;

    /**
     * The annotation name matches the string passed to getVertexAttribute below; change both
     * together.
     */
    @AttributeName(name = "position")
    private final VertexAttribute positionAttribute;

    @AttributeName(name = "inputTextureCoordinate")
    private final VertexAttribute texCoordAttribute;


    public PassThroughFilter(String fragmentShader) {
        this(DEFAULT_VERTEX_SHADER, fragmentShader);
    }

    public PassThroughFilter(String vertexShader, String fragmentShader) {
        program = new ShaderProgram(vertexShader, fragmentShader);
        positionAttribute = program.getVertexAttribute("position");
        positionAttribute.setVertices(TextureCoordinates.VERTICES);

        texCoordAttribute = program.getVertexAttribute("inputTextureCoordinate");
        texCoordAttribute.setVertices(TextureCoordinates.DefaultCoordinates.COORDINATES);
    }

    /**
     * Builds the program from a binary in the given format instead of source. The attribute names
     * and starting vertex data are the same as in the source constructors.
     */
    public PassThroughFilter(int formats, byte[] binary) {
        program = new ShaderProgram(formats, binary);
        positionAttribute = program.getVertexAttribute("position");
        positionAttribute.setVertices(TextureCoordinates.VERTICES);

        texCoordAttribute = program.getVertexAttribute("inputTextureCoordinate");
        texCoordAttribute.setVertices(TextureCoordinates.DefaultCoordinates.COORDINATES);
    }


    @Override
    public void draw() {
        program.use();
        // Four vertices as a triangle strip form two triangles that cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Both attributes are disabled after the draw so the next program's draw does not inherit
        // them.
        positionAttribute.disable();
        texCoordAttribute.disable();
    }

    public boolean isEnabled() {
        return program.isLinked();
    }

    public void disable() {
        program.release();
    }

    /**
     * true loads the flipped coordinate set; false restores the default one. This replaces any
     * coordinates set through setTexCoords.
     */
    public void setFlipped(boolean f) {
        if (f) {
            texCoordAttribute.setVertices(TextureCoordinates.FlippedCoordinates.COORDINATES);
        } else {
            texCoordAttribute.setVertices(TextureCoordinates.DefaultCoordinates.COORDINATES);
        }
    }

    /**
     * The array goes straight to the texture-coordinate attribute, so it should hold one
     * coordinate per quad vertex in the same order.
     */
    public void setTexCoords(float[] coords) {
        texCoordAttribute.setVertices(coords);
    }


    public int getProgramId() {
        return program.getProgramId();
    }
}
