/*
 * Decides which preprocessing steps apply: cropping depends on a CropConfig, while the filter step
 * and the debug flag are constant false.
 */
package com.tencent.intoo.story.effect.resources;

import com.tencent.intoo.story.config.CropConfig;

public final class PreProcessorKt
{

	private static final String TAG = "PreProcessor";

	public static boolean isDebug()
	{
		return getDEBUG();
	}

	public static boolean needCropProcess(CropConfig cropConfig)
	{
		return isNeedCropProcess(cropConfig);
	}

	public static boolean needFilterProcess()
	{
		return isNeedFilterProcess();
	}

	// cropping is needed as soon as any crop setting differs from its default
	private static boolean isNeedCropProcess(CropConfig cropConfig)
	{
		// A missing config means no cropping.
		if (cropConfig == null) {
			return false;
		}
		// Example: rotation 0, crop 1.0 by 0.8, no flip gives true because the height differs from
		// 1.0.
		return cropConfig.getRotation() != 0 || cropConfig.getCropWidth() != 1.0F || cropConfig.getCropHeight() != 1.0F || cropConfig.getFlipX();
	}

	private static boolean isNeedFilterProcess()
	{
		return false;
	}

	private static boolean getDEBUG()
	{
		return false;
	}

}
