package com.tencent.intoo.component.globjects.core;

/**
 * A named input of a shader program (uniform or sampler) that is applied before drawing.
 */
public abstract class ShaderVariable {
    private final String name;

    public ShaderVariable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void apply();

    public abstract boolean isValid();
}
