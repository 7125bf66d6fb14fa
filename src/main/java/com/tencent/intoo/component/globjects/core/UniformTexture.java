/*
 * Binds a texture to the next free texture unit and points the sampler at that unit;
 * ShaderProgram.use resets the counter before applying uniforms, so two samplers in one program
 * get units 0 and 1.
 */
package com.tencent.intoo.component.globjects.core;

import android.opengl.GLES20;

/** A sampler uniform; each one applied while a program is used takes the next texture unit. */
public class UniformTexture extends Uniform {
    private static int nextUnit = 0;

    private Texture texture;

    public UniformTexture(String name) {
        super(name);
    }

    public static void resetTextureUnit() {
        nextUnit = 0;
    }

    public Texture getTexture() {
        return texture;
    }

    public void setTexture(Texture texture) {
        this.texture = texture;
    }

    @Override
    protected void upload(int location) {
        // A null texture takes no unit.
        if (texture == null) {
            return;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + nextUnit);
        GLES20.glBindTexture(texture.target, texture.getId());
        GLES20.glUniform1i(location, nextUnit);
        nextUnit++;
    }
}
