/*
 * Draws a texture through a shader that samples a sub-rectangle of it. Each fragment's coordinate
 * is scaled by cropWidth and cropHeight, then shifted by offsetX and offsetY, before sampling
 * inputImageTexture. The constructor's defaults of size 1 and offset 0 leave coordinates
 * unchanged. setCropShape instead replaces the quad's texture coordinates through QuadVertices,
 * and the crop uniforms still apply on top of those.
 */
package com.tencent.intoo.story.effect.filter;

import com.tencent.intoo.component.globjects.core.Texture;
import com.tencent.intoo.component.globjects.core.TextureSampler;
import com.tencent.intoo.component.globjects.core.UniformFloat;
import com.tencent.intoo.component.globjects.core.annotation.UniformName;
import com.tencent.intoo.story.effect.timing.QuadVertices;

public class CropFilter extends BaseFilter {
    private static final String CROP_FRAGMENT_SHADER = "precision highp float;\nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform float cropWidth;\nuniform float cropHeight;\nuniform float offsetX;\nuniform float offsetY;\nvoid main()\n{\nhighp vec2 newCoordinate = vec2(textureCoordinate.x * cropWidth + offsetX, textureCoordinate.y * cropHeight + offsetY);\ngl_FragColor = texture2D(inputImageTexture, newCoordinate);\n}";
    @UniformName(name = "cropHeight")
    private final UniformFloat cropHeight = this.program.getUniformFloat("cropHeight");
    @UniformName(name = "cropWidth")
    private final UniformFloat cropWidth = this.program.getUniformFloat("cropWidth");
    @UniformName(name = "inputImageTexture")
    private final TextureSampler inputImageTexture = this.program.getUniformSampler("inputImageTexture");
    @UniformName(name = "offsetX")
    private final UniformFloat offsetX = this.program.getUniformFloat("offsetX");
    @UniformName(name = "offsetY")
    private final UniformFloat offsetY = this.program.getUniformFloat("offsetY");

    public CropFilter() {
        super(CROP_FRAGMENT_SHADER);
        this.cropWidth.setValue(1.0f);
        this.cropHeight.setValue(1.0f);
        this.offsetX.setValue(0.0f);
        this.offsetY.setValue(0.0f);
    }

    /**
     * Multiplies each incoming coordinate. With size 0.5 by 0.5 and offset (0.25, 0.25),
     * coordinate (0, 0) samples (0.25, 0.25) and (1, 1) samples (0.75, 0.75).
     */
    public void setCropSize(float width, float height) {
        this.cropWidth.setValue(width);
        this.cropHeight.setValue(height);
    }

    public void setOffset(float x, float y) {
        this.offsetX.setValue(x);
        this.offsetY.setValue(y);
    }

    public void setCropShape(int shape, boolean mirrorHorizontal, boolean mirrorVertical) {
        setTextureCoordinates(QuadVertices.getTextureCoordinates(shape, mirrorHorizontal, mirrorVertical));
    }

    public void setInputTexture(Texture texture) {
        this.inputImageTexture.setTexture(texture);
    }
}
