/*
 * Holds direct float buffers for a full-viewport quad, plus the stride and count values a draw
 * call needs to read them.
 */
package com.tencent.wesing.media.video.glutil;

import java.nio.FloatBuffer;

/**
 * A quad's vertex and texture coordinates.
 */
public class Drawable2d {
    private static final int SIZEOF_FLOAT = 4;

    /**
     * Corners in triangle-strip order (bottom-left, bottom-right, top-left, top-right), which form
     * two triangles covering clip space.
     */
    private static final float[] FULL_RECTANGLE_COORDS = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    /**
     * Texture corners match the vertex corners one to one, so texture (0,0) lands on the
     * bottom-left.
     */
    private static final float[] FULL_RECTANGLE_TEX_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
    };

    public enum Prefab {
        FULL_RECTANGLE
    }

    private final FloatBuffer vertexArray;
    private final FloatBuffer texCoordArray;
    private final int vertexCount;
    private final int coordsPerVertex;

    /**
     * shape is not read; every instance holds the full rectangle, with 8 floats / 2 = 4 vertices.
     */
    public Drawable2d(Prefab shape) {
        vertexArray = GlUtil.createFloatBuffer(FULL_RECTANGLE_COORDS);
        texCoordArray = GlUtil.createFloatBuffer(FULL_RECTANGLE_TEX_COORDS);
        coordsPerVertex = 2;
        vertexCount = FULL_RECTANGLE_COORDS.length / coordsPerVertex;
    }

    public FloatBuffer getVertexArray() {
        return vertexArray;
    }

    public FloatBuffer getTexCoordArray() {
        return texCoordArray;
    }

    public int getVertexCount() {
        return vertexCount;
    }

    public int getVertexStride() {
        return coordsPerVertex * SIZEOF_FLOAT;
    }

    public int getTexCoordStride() {
        return 2 * SIZEOF_FLOAT;
    }

    public int getCoordsPerVertex() {
        return coordsPerVertex;
    }
}
