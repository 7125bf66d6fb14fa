/*
 * Binds a texture to a shader sampler uniform by picking the next free texture unit. All samplers
 * share one static unit counter: each successful apply activates unit N, binds the texture there,
 * points the uniform at N, then moves the counter on. Callers reset the counter before a draw
 * pass, or units keep climbing across passes.
 */
package com.tencent.intoo.component.globjects.core;

import android.opengl.GLES20;

import com.tencent.intoo.component.globjects.core.utils.OpenGlUtilsKt;

/**
 *
 * <p>
 * 纹理单元.
 * </p>
 */

public class TextureSampler extends ShaderVariable {

    /**
     * Shared by every sampler: the next unit to hand out. It starts at 0, so the first sampler
     * applied after a reset uses GL_TEXTURE0, the second GL_TEXTURE1, and so on.
     */
    private static int textureUnit = 0;

    public static void resetTextureUnit() {
        textureUnit = 0;
    }

    private final int location;
    private Texture texture;

    TextureSampler(ShaderProgram program, String name, Texture texture) {
        super(name);
        this.location = program.getUniformLocation(name);
        this.texture = texture;
    }

    TextureSampler(ShaderProgram program, String name) {
        this(program, name, null);
    }

    public void setTexture(Texture texture) {
        this.texture = texture;
    }

    @Override
    public void apply() {
        // A missing uniform or a null texture returns here without using up a unit.
        if (!isValid()) {
            return;
        }
        if (texture == null) {
            return;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit);
        GLES20.glBindTexture(texture.target, texture.getId());
        GLES20.glUniform1i(location, textureUnit);
        // Advanced only after binding, so two samplers applied in a row get units 0 and 1.
        textureUnit++;
    }

    /**
     * Whether the uniform location was found in the program.
     */
    @Override
    public boolean isValid() {
        return OpenGlUtilsKt.isUniformValid(location);
    }
}
