/*
 * Renders an external OES texture, such as a camera preview, through FBOFilter: the vertex shader
 * passes position and texture coordinates through unchanged.
 */
package com.tencent.wesing.camerasource

import com.lordaren.lib_image.wesing.gpuimage.FBOFilter

class TextureOesPreviewFilter: FBOFilter("""attribute vec4 position;
attribute vec4 inputTextureCoord;

varying vec2 textureCoord;

void main() {
    gl_Position = position;
    textureCoord = inputTextureCoord.xy;
}""", FG_SHADER) {

    companion object {
        /**
         * The extension directive must stay first so that samplerExternalOES compiles.
         */
        private const val FG_SHADER = """#extension GL_OES_EGL_image_external : require
precision mediump float;varying vec2 textureCoord;
uniform samplerExternalOES s_texture;
void main() {  gl_FragColor = texture2D( s_texture, textureCoord );
}"""
    }
}
