/*
 * Maps each ShaderType ordinal to a small case number: 1 for the vertex shader and 2 for the
 * fragment shader. Any other ordinal stays 0.
 */
package com.tencent.intoo.component.globjects.core.utils;

public final class ShaderTypeMap {
    public static final int[] $SwitchMap$com$tencent$intoo$component$globjects$core$utils$ShaderType = new int[ShaderType.values().length];

    static {
        $SwitchMap$com$tencent$intoo$component$globjects$core$utils$ShaderType[ShaderType.VERTEX_SHADER.ordinal()] = 1;
        $SwitchMap$com$tencent$intoo$component$globjects$core$utils$ShaderType[ShaderType.FRAGMENT_SHADER.ordinal()] = 2;
    }
}
