/*
 * Sets up a shader filter whose samplers and uniforms are all created in the constructor by
 * ShaderParamFactory, under the names that each field's @UniformName annotation also carries.
 * Callers then drive each frame through the setters, which only store values or textures into
 * those parameter objects and never draw. The input textures form an array of textureCount slots
 * addressed 1-based by callers. The first slot uses the bare names "inputImageTexture" and
 * "ratio", and later slots add their number. One frame index feeds both the dynamic and the
 * transfer frame uniforms, so setFrameIndex and setAuxiliary overwrite each other's value.
 */
package com.tencent.intoo.story.effect.filter;

import com.tencent.component.utils.LogUtil;
import com.tencent.intoo.component.globjects.core.Texture;
import com.tencent.intoo.component.globjects.core.TextureSampler;
import com.tencent.intoo.component.globjects.core.UniformFloat;
import com.tencent.intoo.component.globjects.core.UniformInt;
import com.tencent.intoo.component.globjects.core.UniformVec2;
import com.tencent.intoo.component.globjects.core.annotation.UniformName;
import com.tencent.intoo.component.globjects.core.geometry.Vec2;

public class TransformFilter extends BaseFilter
{

	private static final String TAG = "TransformFilter";

	private static final String TEXTURE_KEY_PREFIX = "inputImageTexture";

	private static final String RATIO_KEY_PREFIX = "ratio";

	/**
	 * Number of input texture slots, fixed at construction; it sizes both arrays and bounds the
	 * index accepted by setInputTexture.
	 */
	private final int textureCount;

	/**
	 * Slot i holds input number i + 1; the constructor builds each slot's actual key with
	 * textureKey rather than using the annotation name alone.
	 */
	@UniformName(name = "inputImageTexture")
	private final TextureSampler[] inputTextures;

	/**
	 * Parallel to inputTextures: slot i is the ratio paired with input i + 1, keyed by ratioKey.
	 */
	@UniformName(name = "ratio")
	private final UniformFloat[] ratioUniforms;

	@UniformName(name = "isVideo")
	private final UniformInt videoFlag;

	@UniformName(name = "auxiliaryTexture")
	private final TextureSampler auxiliaryTexture;

	@UniformName(name = "auxiliaryScaleRatio")
	private final UniformVec2 auxiliaryScaleRatio;

	@UniformName(name = "progress")
	private final UniformFloat progress;

	@UniformName(name = "mode")
	private final UniformInt mode;

	@UniformName(name = "canvasRatio")
	private final UniformFloat canvasRatio;

	@UniformName(name = "changePoint")
	private final UniformFloat changePoint;

	@UniformName(name = "progressScale")
	private final UniformFloat progressScale;

	@UniformName(name = "dynamicSubImageCount")
	private final UniformInt dynamicSubImageCount;

	@UniformName(name = "dynamicRepeatedIndex")
	private final UniformInt dynamicRepeatedIndex;

	@UniformName(name = "dynamicFrameIndex")
	private final UniformInt dynamicFrameIndex;

	@UniformName(name = "dynamicDuration")
	private final UniformFloat dynamicDuration;

	@UniformName(name = "transferSubImageCount")
	private final UniformInt transferSubImageCount;

	@UniformName(name = "transferFrameIndex")
	private final UniformInt transferFrameIndex;

	@UniformName(name = "videoTime")
	private final UniformFloat videoTime;

	@UniformName(name = "playTime")
	private final UniformFloat playTime;

	@UniformName(name = "isFromVideo")
	private final UniformInt fromVideoFlag;

	@UniformName(name = "backgroundTexture")
	private final TextureSampler backgroundTexture;

	@UniformName(name = "backgroundScaleRatio")
	private final UniformVec2 backgroundScaleRatio;

	/**
	 * Convenience form with two input slots.
	 */
	public TransformFilter(String vertexShader)
	{
		this(vertexShader, 2);
	}

	public TransformFilter(String vertexShader, int textureCount)
	{
		super(vertexShader);
		this.textureCount = textureCount;

		// A negative textureCount throws NegativeArraySizeException here. Zero gives empty arrays,
		// and setInputTexture then rejects every index.
		inputTextures = new TextureSampler[this.textureCount];
		ratioUniforms = new UniformFloat[this.textureCount];

		for (int i = 0; i < this.textureCount; ++i) {
			// Converts to the 1-based numbering the key helpers expect: i = 0 yields
			// "inputImageTexture"/"ratio", i = 1 yields "inputImageTexture2"/"ratio2".
			int index = i + 1;
			String textureKey = textureKey(index);
			String ratioKey = ratioKey(index);
			inputTextures[i] = ShaderParamFactory.createTextureSampler(textureKey);
			ratioUniforms[i] = ShaderParamFactory.createUniformFloat(ratioKey);
		}

		videoFlag = ShaderParamFactory.createUniformInt("isVideo");
		auxiliaryTexture = ShaderParamFactory.createTextureSampler("auxiliaryTexture");
		auxiliaryScaleRatio = ShaderParamFactory.createUniformVec2("auxiliaryScaleRatio");
		progress = ShaderParamFactory.createUniformFloat("progress");
		mode = ShaderParamFactory.createUniformInt("mode");
		canvasRatio = ShaderParamFactory.createUniformFloat("canvasRatio");
		changePoint = ShaderParamFactory.createUniformFloat("changePoint");
		progressScale = ShaderParamFactory.createUniformFloat("progressScale");
		dynamicSubImageCount = ShaderParamFactory.createUniformInt("dynamicSubImageCount");
		dynamicRepeatedIndex = ShaderParamFactory.createUniformInt("dynamicRepeatedIndex");
		dynamicFrameIndex = ShaderParamFactory.createUniformInt("dynamicFrameIndex");
		dynamicDuration = ShaderParamFactory.createUniformFloat("dynamicDuration");
		transferSubImageCount = ShaderParamFactory.createUniformInt("transferSubImageCount");
		transferFrameIndex = ShaderParamFactory.createUniformInt("transferFrameIndex");
		videoTime = ShaderParamFactory.createUniformFloat("videoTime");
		playTime = ShaderParamFactory.createUniformFloat("playTime");
		fromVideoFlag = ShaderParamFactory.createUniformInt("isFromVideo");
		backgroundTexture = ShaderParamFactory.createTextureSampler("backgroundTexture");
		backgroundScaleRatio = ShaderParamFactory.createUniformVec2("backgroundScaleRatio");
	}

	/**
	 * Repeats the setup of the other full constructor on a base built from a shader id and
	 * fragment source bytes; a uniform added to one body must also be added to the other.
	 */
	public TransformFilter(int vertexShaderId, byte[] fragmentShaderSource, int textureCount)
	{
		super(vertexShaderId, fragmentShaderSource);
		this.textureCount = textureCount;

		inputTextures = new TextureSampler[this.textureCount];
		ratioUniforms = new UniformFloat[this.textureCount];

		for (int i = 0; i < this.textureCount; ++i) {
			int index = i + 1;
			String textureKey = textureKey(index);
			String ratioKey = ratioKey(index);
			inputTextures[i] = ShaderParamFactory.createTextureSampler(textureKey);
			ratioUniforms[i] = ShaderParamFactory.createUniformFloat(ratioKey);
		}

		videoFlag = ShaderParamFactory.createUniformInt("isVideo");
		auxiliaryTexture = ShaderParamFactory.createTextureSampler("auxiliaryTexture");
		auxiliaryScaleRatio = ShaderParamFactory.createUniformVec2("auxiliaryScaleRatio");
		progress = ShaderParamFactory.createUniformFloat("progress");
		mode = ShaderParamFactory.createUniformInt("mode");
		canvasRatio = ShaderParamFactory.createUniformFloat("canvasRatio");
		changePoint = ShaderParamFactory.createUniformFloat("changePoint");
		progressScale = ShaderParamFactory.createUniformFloat("progressScale");
		dynamicSubImageCount = ShaderParamFactory.createUniformInt("dynamicSubImageCount");
		dynamicRepeatedIndex = ShaderParamFactory.createUniformInt("dynamicRepeatedIndex");
		dynamicFrameIndex = ShaderParamFactory.createUniformInt("dynamicFrameIndex");
		dynamicDuration = ShaderParamFactory.createUniformFloat("dynamicDuration");
		transferSubImageCount = ShaderParamFactory.createUniformInt("transferSubImageCount");
		transferFrameIndex = ShaderParamFactory.createUniformInt("transferFrameIndex");
		videoTime = ShaderParamFactory.createUniformFloat("videoTime");
		playTime = ShaderParamFactory.createUniformFloat("playTime");
		fromVideoFlag = ShaderParamFactory.createUniformInt("isFromVideo");
		backgroundTexture = ShaderParamFactory.createTextureSampler("backgroundTexture");
		backgroundScaleRatio = ShaderParamFactory.createUniformVec2("backgroundScaleRatio");
	}
	/**
	 * texture index range in 1 - textureCount
	 */
	public void setInputTexture(int index, Texture texture, float ratio)
	{
		// Rejects out-of-range input with a warning instead of throwing: with textureCount 2,
		// index 0 or 3 logs and returns, leaving every slot unchanged.
		if (index < 1 || index > textureCount) {
			LogUtil.w(TAG, "index out of range, index=" + index + ", count=" + textureCount);
			return;
		}

		// Subtracting one maps the caller's 1-based index onto the 0-based arrays; texture and
		// ratio for the same input are written together.
		inputTextures[index - 1].setTexture(texture);
		ratioUniforms[index - 1].setValue(ratio);
	}

	/**
	 * Argument order is play time first, then video time, which is the reverse of the field
	 * declaration order.
	 */
	public void setTimes(float playTimeSec, float videoTimeSec)
	{
		playTime.setValue(playTimeSec);
		videoTime.setValue(videoTimeSec);
	}

	/**
	 * The shader uniform is an int, so the flag is stored as 1 or 0.
	 */
	public void setVideoFlag(boolean isVideo)
	{
		if (isVideo) {
			videoFlag.setValue(1);
		} else {
			videoFlag.setValue(0);
		}
	}

	public void setProgress(float progress)
	{
		this.progress.setValue(progress);
	}

	public void setCanvasRatio(float canvasRatio)
	{
		this.canvasRatio.setValue(canvasRatio);
	}

	/**
	 * Besides the auxiliary texture and scale, this writes frameIndex to both the dynamic and
	 * transfer frame uniforms, replacing any value from an earlier setFrameIndex call.
	 */
	public void setAuxiliary(int frameIndex, Texture texture, float scaleX, float scaleY)
	{
		auxiliaryTexture.setTexture(texture);
		// A fresh Vec2 is built on every call from the two scale factors.
		auxiliaryScaleRatio.setValue(new Vec2(scaleX, scaleY));
		dynamicFrameIndex.setValue(frameIndex);
		transferFrameIndex.setValue(frameIndex);
	}

	public void setBackground(Texture texture, float scaleX, float scaleY)
	{
		backgroundTexture.setTexture(texture);
		backgroundScaleRatio.setValue(new Vec2(scaleX, scaleY));
	}

	/**
	 * Background counts as ready only when both the texture and its scale ratio report valid.
	 */
	public boolean isBackgroundReady()
	{
		return backgroundTexture.isValid() && backgroundScaleRatio.isValid();
	}

	/**
	 * Checks the texture alone; auxiliaryScaleRatio is not consulted, unlike the background check.
	 */
	public boolean isAuxiliaryReady()
	{
		return auxiliaryTexture.isValid();
	}

	public void setProgressScale(float scale)
	{
		progressScale.setValue(scale);
	}

	public void setChangePoint(float point)
	{
		changePoint.setValue(point);
	}

	public void setMode(int mode)
	{
		this.mode.setValue(mode);
	}

	/**
	 * Frame index is not set here; it comes from setFrameIndex or setAuxiliary.
	 */
	public void setDynamic(int dynamicSubImageCount, int dynamicRepeatedIndex, float dynamicDuration)
	{
		this.dynamicSubImageCount.setValue(dynamicSubImageCount);
		this.dynamicRepeatedIndex.setValue(dynamicRepeatedIndex);
		this.dynamicDuration.setValue(dynamicDuration);
	}

	public void setTransferSubImageCount(int transferSubImageCount)
	{
		this.transferSubImageCount.setValue(transferSubImageCount);
	}

	/**
	 * Shares one index between the dynamic and transfer uniforms, and setAuxiliary overwrites the
	 * same pair.
	 */
	public void setFrameIndex(int frameIndex)
	{
		this.dynamicFrameIndex.setValue(frameIndex);
		this.transferFrameIndex.setValue(frameIndex);
	}

	public void setFromVideoFlag(boolean fromVideo)
	{
		this.fromVideoFlag.setValue(fromVideo ? 1 : 0);
	}

	/**
	 * Index 1 maps to the bare prefix and higher numbers append the index, e.g. 3 gives
	 * "inputImageTexture3". Any index of 1 or less, including 0, yields the bare prefix.
	 */
	private static String textureKey(int index)
	{
		if (index > 1) {
			return TEXTURE_KEY_PREFIX + index;
		} else {
			return TEXTURE_KEY_PREFIX;
		}
	}

	/**
	 * Uses the same numbering scheme as textureKey, so each ratio key lines up with its texture
	 * key, e.g. 2 gives "ratio2".
	 */
	private static String ratioKey(int index)
	{
		if (index > 1) {
			return RATIO_KEY_PREFIX + index;
		} else {
			return RATIO_KEY_PREFIX;
		}
	}

}
