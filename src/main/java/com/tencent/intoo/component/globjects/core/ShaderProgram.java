package com.tencent.intoo.component.globjects.core;

import android.opengl.GLES20;

import com.tencent.intoo.component.globjects.core.utils.OpenGlUtilsKt;
import com.tencent.intoo.component.globjects.core.utils.ShaderType;

import java.util.ArrayList;
import java.util.List;

/**
 * A linked GL program, built from vertex and fragment source or from a program binary. A program
 * that fails to build has id 0 and is not linked.
 */
public class ShaderProgram {
    private int programId;
    private final List<VertexAttribute> attributes = new ArrayList<>();
    private final List<ShaderVariable> variables = new ArrayList<>();

    /**
     * The program last built on this thread. Filters create their uniforms right after building
     * their program, so the static factories bind them to it.
     */
    private static final ThreadLocal<ShaderProgram> LAST_CREATED = new ThreadLocal<>();

    public static ShaderProgram lastCreated() {
        return LAST_CREATED.get();
    }

    public ShaderProgram(String vertexShader, String fragmentShader) {
        int vertex = OpenGlUtilsKt.loadShader(ShaderType.VERTEX_SHADER, vertexShader).getFirst();
        int fragment = OpenGlUtilsKt.loadShader(ShaderType.FRAGMENT_SHADER, fragmentShader).getFirst();
        programId = vertex != 0 && fragment != 0 ? OpenGlUtilsKt.linkProgram(vertex, fragment) : 0;
        if (vertex != 0) {
            OpenGlUtilsKt.deleteShader(vertex);
        }
        if (fragment != 0) {
            OpenGlUtilsKt.deleteShader(fragment);
        }
        LAST_CREATED.set(this);
    }

    public ShaderProgram(int format, byte[] binary) {
        programId = OpenGlUtilsKt.createProgramByBinary(format, binary);
        LAST_CREATED.set(this);
    }

    /** Makes this the current program, enables its vertex attributes and uploads its uniforms. */
    public void use() {
        GLES20.glUseProgram(programId);
        for (VertexAttribute attribute : attributes) {
            attribute.enable();
        }
        UniformTexture.resetTextureUnit();
        TextureSampler.resetTextureUnit();
        for (ShaderVariable variable : variables) {
            variable.apply();
        }
    }

    /** Binds the uniform to this program; it is uploaded each time the program is used. */
    public <T extends Uniform> T addUniform(T uniform) {
        uniform.bind(this);
        variables.add(uniform);
        return uniform;
    }

    public UniformFloat uniformFloat(String name) {
        return addUniform(new UniformFloat(name));
    }

    public UniformFloat getUniformFloat(String name) {
        return uniformFloat(name);
    }

    public Uniform1fv uniformFloatArray(String name) {
        return addUniform(new Uniform1fv(name));
    }

    public UniformTexture uniformTexture(String name) {
        return addUniform(new UniformTexture(name));
    }

    public boolean isLinked() {
        return programId != 0;
    }

    public void release() {
        if (programId != 0) {
            OpenGlUtilsKt.deleteProgram(programId);
            programId = 0;
        }
    }

    public int getProgramId() {
        return programId;
    }

    public VertexAttribute getVertexAttribute(String name) {
        VertexAttribute attribute = new VertexAttribute(GLES20.glGetAttribLocation(programId, name));
        attributes.add(attribute);
        return attribute;
    }

    public int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(programId, name);
    }

    public TextureSampler getUniformSampler(String name) {
        TextureSampler sampler = new TextureSampler(this, name);
        variables.add(sampler);
        return sampler;
    }
}
